/*
 * Adds no members; it reads as an ErrorResult with code and detail.
 */
package com.melsanor.yixin.model.result;

public class DelBankCardCode extends ErrorResult {
}
