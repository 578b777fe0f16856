/*
 * Empty deprecated class with no members or behavior.
 */
package com.evrenor.mistudy.model.database.user;

@Deprecated
public class UserMessageDao {
}
