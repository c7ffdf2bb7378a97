/*
 * Adds no members; it carries exactly the fields of BankData.
 */
package com.melsanor.yixin.model.result;

public class BankCardResult extends BankData {
}
