/*
 * Adds no members; it has exactly the fields of UserextResult.
 */
package com.melsanor.yixin.model.result;

public class UserExtResu extends UserextResult {
}
