/*
 * Declares no fields or methods and so carries no data.
 */
package com.melsanor.yixin.model;

public class User {
}
