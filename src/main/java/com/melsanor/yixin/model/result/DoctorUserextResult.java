/*
 * Adds no members to UserextResult; same fields under another type.
 */
package com.melsanor.yixin.model.result;

public class DoctorUserextResult extends UserextResult {
}
