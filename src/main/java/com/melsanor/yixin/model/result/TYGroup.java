/*
 * Adds no members; it has SickGroupsResult's fields unchanged.
 */
package com.melsanor.yixin.model.result;

public class TYGroup extends SickGroupsResult {
}
