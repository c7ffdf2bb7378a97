/*
 * An empty result type with no fields, methods or constructors of its own.
 */
package com.melsanor.yixin.model.result;

public class UsersResults {
}
