/*
 * Adds no members; it carries exactly ErrorResult's code and detail.
 */
package com.melsanor.yixin.model.result;

public class RetStatus extends ErrorResult {
}
