/*
 * Adds no members; it has exactly the fields of UserResult.
 */
package com.melsanor.yixin.model.result;

public class UserBaseResult extends UserResult {
}
