/*
 * Maps fourteen account categories to a numeric code and a short text name, with a lookup from
 * code back to constant.
 */
package com.sellavel.android.pdv.api.util;

public enum Category {
    CASH(1, "CASH"),
    PROPERTY(2, "PROPERTY"),
    INVESTMENT(3, "INVESTMENT"),
    SUPERANNUATION(4, "SUPERANNUATION"),
    EFFECTS(5, "EFFECTS"),
    INSURANCE(6, "INSURANCE"),
    ASSET(7, "ASSET"),
    CREDITCARD(8, "CREDIT"),
    MORTGAGE(9, "MORTGAGE"),
    INVESTMENT_LOAN(10, "INVESTLOAN"),
    LOAN(11, "LOAN"),
    TAX(12, "TAX"),
    OVERDRAFT(13, "OVERDRAFT"),
    OTHER_LIABILITIES(14, "LIABILITY"),
    ;

    private final Integer code;
    private final String name;

    Category(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }


    /**
     * Linear search over values(); for example category(8) returns CREDITCARD, whose name is
     * CREDIT, while an unknown code such as 0 throws IllegalArgumentException carrying that
     * number.
     */
    public static Category category(int n) {
        for (Category c : values()) {
            if (c.code == n) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(n));
    }

}
