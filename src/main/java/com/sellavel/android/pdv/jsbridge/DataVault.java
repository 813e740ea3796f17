/*
 * Collects the accounts and transactions that JavaScript in the WebView hands over. They arrive
 * either one call at a time through saveAccount and saveTransactions, or all at once from a state
 * JSON in extractDataFromState. Accounts are kept as JSON strings, and transactions as Transaction
 * lists keyed by account number. When credit card masking is on, credit account numbers have all
 * but their last four digits replaced. A static map from each original number to its stored number
 * lets later transaction calls find the right key. Callers read the data with getAccounts and
 * getTransactions and reset it with clear.
 */
package com.sellavel.android.pdv.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sellavel.android.pdv.api.AppConfig;
import com.sellavel.android.pdv.api.model.Account;
import com.sellavel.android.pdv.api.model.State;
import com.sellavel.android.pdv.api.model.Transaction;
import com.sellavel.android.pdv.api.util.EngineUtil;
import com.sellavel.android.pdv.api.util.TransactionUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance of this class is injected into the current WebView rendering of the
 * bank site.  The current WebView uses this object to save the accounts and transactions
 * that the javascript finds.
 *
 * This class keeps accounts as json strings and transactions as Transaction objects,
 * masking credit card numbers when that feature is enabled.
 */
public class DataVault {

    private static final String TAG = DataVault.class.getName();
    /**
     * One mapper is shared by every instance and by both the bridge path and the state path, for
     * reading and writing JSON.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * The number of trailing digits that maskNumbers leaves visible.
     */
    public static final int NUMBER_OF_DIGITS_LEFT_UNMAKSED = 4;

    /**
     * Each entry is one account serialized as JSON, in the order it was saved.
     */
    private final List<String> accounts = new ArrayList<>();
    /**
     * Keyed by the account number as stored in accounts, which for a masked credit account is the
     * masked number.
     */
    private final Map<String, List<Transaction>> transactions = new HashMap<>();
    /**
     * Static, so one mapping from original to stored number is shared by every DataVault instance
     * until clear runs; saveTransactions reads it to pick the key.
     */
    private static final Map<String, String> ACCOUNT_NUMBERS_TO_MASKED_ACCOUNT_NUMBERS = new LinkedHashMap<>();

    @android.webkit.JavascriptInterface
    public void saveAccount(String jsAccount) {
        // With masking off, no mapping is recorded and the JSON is stored exactly as received.
        if (AppConfig.isEnableFeatureCreditCardNumberMasking()) {
            try {
                Account account = OBJECT_MAPPER.readValue(jsAccount, Account.class);
                boolean isCreditCardType = "CREDIT".equals(account.getType());
                String originalNumber = account.getNumber();
                if (isCreditCardType) {
                    account.setNumber(maskNumbers(originalNumber));
                }
                // Recorded for every parsed account, not only credit ones, so a non-credit number
                // maps to itself.
                ACCOUNT_NUMBERS_TO_MASKED_ACCOUNT_NUMBERS.put(originalNumber, account.getNumber());
                jsAccount = OBJECT_MAPPER.writeValueAsString(account);
            } catch (IOException e) {
                String exceptionMessage = "Could not deserialize JSON account object: " + e.getMessage();
                Log.w(TAG, exceptionMessage);
                DebugHelper.printData("seagull.log", RemoteLogger.LogType.WARN, TAG, exceptionMessage);
            }
        }
        Log.v(TAG, "saveAccount: jsAccount:[" + jsAccount + "]");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "saveAccount: jsAccount:[" + jsAccount + "]");
        accounts.add(jsAccount);
	}

    /**
     * Parses a whole state JSON and keeps only accounts that have a name, type, balance and
     * number. Credit numbers are masked when masking is enabled, and each kept account's filtered
     * transactions are stored. If the state can't be read, nothing is added.
     */
    public void extractDataFromState(String stateString) {
        try {
            State state = OBJECT_MAPPER.readValue(stateString, State.class);
            boolean maskCreditCard = AppConfig.isEnableFeatureCreditCardNumberMasking();
            // With no accounts map, nothing is stored, not even transactions.
            if (state.getAccounts()!=null) {
                Map<String, List<Transaction>> stateTransactions = state.getTransactions();

                for (Map.Entry<String, Account> entry : state.getAccounts().entrySet()) {
                    Account account = entry.getValue();
                    if (isAccountValid(account)) {
                        boolean isCreditCardType = "CREDIT".equals(account.getType());
                        String originalNumber = account.getNumber();
                        if (maskCreditCard && isCreditCardType) {
                            account.setNumber(maskNumbers(originalNumber));
                            ACCOUNT_NUMBERS_TO_MASKED_ACCOUNT_NUMBERS.put(originalNumber, account.getNumber());
                        }
                        // Every account's transactions are kept, under the number the account is
                        // saved with, as saveTransactions does.
                        if (stateTransactions.containsKey(originalNumber)) {
                            List<Transaction> txns = getValidTransactions(stateTransactions.get(originalNumber));
                            transactions.put(account.getNumber(), txns);
                        }
                        String jsAccount = OBJECT_MAPPER.writeValueAsString(account);
                        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "saveAccount: AccountObj:[" + jsAccount + "]");
                        accounts.add(jsAccount);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list holding only the transactions that have an amount, date, description and
     * currency; the input list is not changed.
     */
    private List<Transaction> getValidTransactions(List<Transaction> txns) {
        List<Transaction> newTxn= new ArrayList<>();
        for (Transaction transaction : txns){
            if (isTransactionValid(transaction)) {
                newTxn.add(transaction);
            }
        }
        return newTxn;
    }

    private boolean isTransactionValid(Transaction transaction) {
        return EngineUtil.hasValue(transaction.getAmount()) && EngineUtil.hasValue(transaction.getDate()) && EngineUtil.hasValue(transaction.getDescription()) && EngineUtil.hasValue(transaction.getCurrency());
    }

    private boolean isAccountValid(Account account) {
        return EngineUtil.hasValue(account.getName()) && EngineUtil.hasValue(account.getType()) && EngineUtil.hasValue(account.getBalance()) && EngineUtil.hasValue(account.getNumber());
    }

    /**
     * Scans left to right and replaces digits with the configured mask character until only the
     * last four digits are left; all other characters are copied. For "1234-5678-9012-3456" there
     * are 16 digits, so the first 12 are replaced and the dashes and 3456 stay. A number with four
     * or fewer digits comes back unchanged.
     */
    private String maskNumbers(String number) {
        if (number == null) {
            return null;
        }

        int numberOfDigits = countNumberOfDigits(number);

        int currentNumberOfDigitsSeen = 0;
        StringBuilder newNumber = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char currentChar = number.charAt(i);
            // The count of digits seen goes up only for masked digits. Once it reaches
            // numberOfDigits minus 4 the test stays false, so every later digit is kept.
            if (Character.isDigit(currentChar) && numberOfDigits - currentNumberOfDigitsSeen > NUMBER_OF_DIGITS_LEFT_UNMAKSED) {
                newNumber.append(AppConfig.getMaskCharacter());
                currentNumberOfDigitsSeen++;
            } else {
                newNumber.append(currentChar);
            }
        }
        return newNumber.toString();
    }

    private int countNumberOfDigits(String input) {
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (Character.isDigit(input.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * First swaps the given number for the stored number recorded by saveAccount or
     * extractDataFromState, so the transactions land under the saved account. It then appends the
     * parsed transactions to any list already kept, or to a new one.
     */
    @android.webkit.JavascriptInterface
	public void saveTransactions(String accountNumber, String jsTransactions) {
        if (ACCOUNT_NUMBERS_TO_MASKED_ACCOUNT_NUMBERS.containsKey(accountNumber)) {
            accountNumber = ACCOUNT_NUMBERS_TO_MASKED_ACCOUNT_NUMBERS.get(accountNumber);
        }
        List<Transaction> accountTransactions = transactions.get(accountNumber);
        if (accountTransactions == null) {
            accountTransactions = new ArrayList<>();
        }
        accountTransactions.addAll(TransactionUtil.toTransactions(jsTransactions));
		
        transactions.put(accountNumber, accountTransactions);
	}
    
    @JavascriptInterface
    private int getArrayLength(String arrayLength){
		return 0;
    	
    }

    /**
     * Returns the live list rather than a copy, so later saves and clear change what callers hold.
     */
    public List<String> getAccounts() {
		return accounts;
	}

    public Map<String, List<Transaction>> getTransactions() {
		return transactions;
	}

	/**
	 * Also empties the static number mapping, which every instance shares.
	 */
	public void clear() {
		accounts.clear();
		transactions.clear();
		ACCOUNT_NUMBERS_TO_MASKED_ACCOUNT_NUMBERS.clear();
	}
}
