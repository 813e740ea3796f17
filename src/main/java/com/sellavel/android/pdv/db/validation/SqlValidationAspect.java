/*
 * AspectJ advice wraps the execution of each method and constructor annotated with SqlValidator,
 * passes each of its String arguments to SqlUtil before the body runs, then lets the call proceed.
 * An exception from the check propagates and the annotated code does not run.
 */
package com.sellavel.android.pdv.db.validation;

import com.sellavel.android.pdv.db.validation.util.SqlUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SqlValidationAspect {
    /**
     * Matches any method carrying the annotation, whatever its return type, name or parameters.
     */
    private static final String POINTCUT_METHOD =
            "execution(@com.sellavel.android.pdv.db.validation.annotation.SqlValidator * *(..))";

    /**
     * Matches annotated constructors of any type; the advice treats them like methods.
     */
    private static final String POINTCUT_CONSTRUCTOR =
            "execution(@com.sellavel.android.pdv.db.validation.annotation.SqlValidator *.new(..))";

    @Pointcut(POINTCUT_METHOD)
    public void methodAnnotatedWithSqlValidator() {}

    @Pointcut(POINTCUT_CONSTRUCTOR)
    public void constructorAnnotatedWithSqlValidator() {}

    @Around("methodAnnotatedWithSqlValidator() || constructorAnnotatedWithSqlValidator()")
    public Object validateSqlParameters(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Constructor execution join points have a ConstructorSignature, so the signature is read
        // through the Signature type that both share.
        Signature methodSignature = joinPoint.getSignature();
        String className = methodSignature.getDeclaringType().getSimpleName();
        String methodName = methodSignature.getName();

        // Only String arguments are checked; null arguments are skipped.
        for (Object argument : joinPoint.getArgs()) {
            // Uses exact class equality, so other CharSequence types such as StringBuilder go
            // unchecked.
            if (argument != null && argument.getClass().equals(String.class)) {
                SqlUtil.validateSqlParameters(String.valueOf(argument));
            }
        }

        // Returns the call's own result, so the advice changes nothing once every argument passes.
        return joinPoint.proceed();
    }
}
