package com.melsanor.yixin.model;

/**
 * The recipients of a mass message, kept in its own DbUtils table (the inherited fields are its
 * columns) to send it again.
 */
public class ChatResetEntity extends SendMessageEntity {
}
