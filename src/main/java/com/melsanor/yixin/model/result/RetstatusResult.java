/*
 * Adds nothing to ErrorResult: the same code and detail under another type.
 */
package com.melsanor.yixin.model.result;

public class RetstatusResult extends ErrorResult {
}
