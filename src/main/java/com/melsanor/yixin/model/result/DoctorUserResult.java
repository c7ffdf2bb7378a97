/*
 * Adds no members to UserResult; same fields under another type.
 */
package com.melsanor.yixin.model.result;

public class DoctorUserResult extends UserResult {
}
