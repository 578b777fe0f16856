/*
 * Declares a deprecated class with no fields, methods or column constants.
 */
package com.evrenor.mistudy.model.database.user;

@Deprecated
public class InvitationMessageDao {
}
