/*
 * Stores and reads message records in the message_info_dao table of the current user's database,
 * which each call gets from UserDatabaseHelper.getDatabase(). Writes turn a MessageInfoBean into
 * ContentValues through createContentValues. Reads turn each cursor row back into a bean through
 * getCursorValue, which also parses the JSON content into a typed content bean. Every public
 * method is static synchronized on the class, so calls from different threads run one at a time,
 * and update can call checkMessageExist while holding the same lock. When no database can be
 * opened, each method returns quietly, or returns 0, false or null.
 */
package com.evrenor.mistudy.model.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.InvitationMessageContentBean;
import com.evrenor.mistudy.model.bean.MessageInfoBean;
import com.evrenor.mistudy.model.bean.UserMessageContentBean;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoDao {

    public static final String TABLE_NAME = "message_info_dao";
    /**
     * Column names are single letters and must match the message_info_dao table built in
     * UserDatabaseHelper.createTable; a is the table's primary key.
     */
    public static final String ID = "a";
    public static final String FROM = "b";
    public static final String TO = "c";
    /**
     * A stored type of 2 makes getCursorValue parse the content as an invitation; any other type
     * is parsed as a user message.
     */
    public static final String TYPE = "d";
    public static final String TITLE = "e";
    public static final String CONTENT = "f";
    public static final String CREATE_AT = "g";
    /**
     * Added by schema version 2; it stores 0 for a read message and 1 for an unread one.
     */
    public static final String IS_READ = "h";

    /**
     * 插入消息
     *
     * @param msg 消息
     */
    public static synchronized void insert(MessageInfoBean msg) {

        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null || msg == null) {
            return;
        }
        // Because a is the primary key, inserting an ID that already exists fails;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing, and that result
        // is dropped here.
        db.insert(TABLE_NAME, null, createContentValues(msg));
    }

    /**
     * 更新消息
     *
     * @param msg 消息
     */
    public static synchronized void update(MessageInfoBean msg) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null || msg == null) {
            return;
        }
        final ContentValues values = createContentValues(msg);
        long msgId = msg.getMsgId();
        // Only rows already stored are rewritten; a message whose ID is absent is not inserted.
        // The nested call takes the same class lock, which Java permits because synchronized locks
        // are reentrant.
        boolean isExist = checkMessageExist(msgId);
        if (isExist) {
            db.update(TABLE_NAME, values, ID + "=?", new String[]{String.valueOf(msgId)});
        }
    }

    /**
     * 根据模块信息类型清空消息
     *
     * @param type 模块信息类型
     */
    public static synchronized void clear(int type) {

        final SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        // Removes every message whose type column equals the given type and leaves the other types
        // untouched.
        db.delete(TABLE_NAME, TYPE + "=?", new String[]{String.valueOf(type)});
    }

    /**
     * 删除单条消息
     *
     * @param msgId 消息id
     */
    public static synchronized void delete(long msgId) {
        final SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        db.delete(TABLE_NAME, ID + "=?", new String[]{String.valueOf(msgId)});
    }

    public static synchronized void delete(List<MessageInfoBean> messageList) {

        // Returns early when ObjectUtils.isEmpty reports the list as empty.
        if (ObjectUtils.isEmpty(messageList)) {
            return;
        }
        for (MessageInfoBean bean : messageList) {
            if (bean != null) {
                // Each message is removed by its ID in a separate statement, and null entries are
                // skipped.
                delete(bean.getMsgId());
            }
        }
    }


    /**
     * 删除全部消息
     */
    public static synchronized void delete() {

        final SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        // A null where-clause deletes all rows of the table.
        db.delete(TABLE_NAME, null, null);
    }

    public static synchronized boolean checkMessageExist(long msgId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return false;
        }
        String[] selectionArgs = new String[]{String.valueOf(msgId)};
        // Only the ID column is fetched, since the row count alone answers whether the message
        // exists.
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID}, ID + "=?", selectionArgs, null, null, null);
        if (cursor == null) {
            return false;
        }
        boolean isExist = cursor.getCount() > 0;
        IOUtils.closeQuietly(cursor);
        return isExist;
    }

    /**
     * 查询最近一条的消息
     *
     * @param type 模块信息类型
     * @return 最近一条消息的ID
     */
    public static synchronized long queryLatestMessage(int type) {

        final SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return 0;
        }
        String[] selectionArgs = new String[]{String.valueOf(type)};
        // Sorting by ID descending puts the largest ID first, so only the first row is read; if
        // this type holds IDs 3, 8 and 5, the result is 8.
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID}, TYPE + "=?", selectionArgs, null, null, ID + " desc");
        if (cursor == null) {
            return 0;
        }
        // The value 0 is returned both when the type has no messages and when the database or
        // cursor is missing.
        long latestId = 0;
        if (cursor.moveToNext()) {
            latestId = cursor.getLong(cursor.getColumnIndex(ID));
        }
        IOUtils.closeQuietly(cursor);
        return latestId;
    }

    /**
     * 查询模块信息
     *
     * @param maxMsgId 最大的消息ID
     * @param type     模块信息类型
     * @return 模块信息列表
     */
    public static synchronized List<MessageInfoBean> query(int type, long maxMsgId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        // Selects rows of the given type whose ID is at most maxMsgId, largest ID first; with
        // stored IDs 5, 7 and 9 and maxMsgId 7, the list holds 7 and then 5.
        String selection = ID + "<=? AND " + TYPE + "=?";
        String[] selectionArgs = new String[]{String.valueOf(maxMsgId), String.valueOf(type)};
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, ID + " desc");
        if (cursor == null) {
            return null;
        }

        // The list is sized from the row count, so no matching rows give an empty list, while null
        // means there was no database or cursor.
        List<MessageInfoBean> messageInfoBeanList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final MessageInfoBean cursorValue = getCursorValue(cursor);
            messageInfoBeanList.add(cursorValue);
        }
        IOUtils.closeQuietly(cursor);
        return messageInfoBeanList;
    }


    /**
     * 查询模块信息
     *
     * @return 模块信息列表
     */
    public static synchronized List<MessageInfoBean> query() {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        // Unlike query(type, maxMsgId), this covers every type and orders rows by creation time,
        // latest first.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, CREATE_AT + " desc");
        if (cursor == null) {
            return null;
        }

        List<MessageInfoBean> messageInfoBeanList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final MessageInfoBean cursorValue = getCursorValue(cursor);
            messageInfoBeanList.add(cursorValue);
        }
        IOUtils.closeQuietly(cursor);
        return messageInfoBeanList;
    }


    private static MessageInfoBean getCursorValue(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MessageInfoBean messageInfo = new MessageInfoBean();
        messageInfo.setMsgId(cursor.getLong(cursor.getColumnIndex(ID)));
        messageInfo.setFrom(cursor.getString(cursor.getColumnIndex(FROM)));
        messageInfo.setTo(cursor.getString(cursor.getColumnIndex(TO)));
        messageInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        messageInfo.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        messageInfo.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
        messageInfo.setCreateAt(cursor.getLong(cursor.getColumnIndex(CREATE_AT)));
        // The read flag is stored inverted, so 0 decodes to read, matching the encoding in
        // createContentValues.
        messageInfo.setRead(cursor.getInt(cursor.getColumnIndex(IS_READ)) == 0);

        // 类型2为邀请消息
        if (2 == messageInfo.getType()) {
            messageInfo.setMessageContent(JSON.parseObject(messageInfo.getContent(), InvitationMessageContentBean.class));
        } else {
            messageInfo.setMessageContent(JSON.parseObject(messageInfo.getContent(), UserMessageContentBean.class));
        }
        return messageInfo;
    }


    private static ContentValues createContentValues(MessageInfoBean messageInfo) {
        ContentValues values = new ContentValues();
        if (messageInfo == null) {
            // A null bean yields empty values.
            return values;
        }

        values.put(ID, messageInfo.getMsgId());
        values.put(FROM, messageInfo.getFrom());
        values.put(TO, messageInfo.getTo());
        values.put(TYPE, messageInfo.getType());
        values.put(TITLE, messageInfo.getTitle());
        values.put(CONTENT, messageInfo.getContent());
        values.put(CREATE_AT, messageInfo.getCreateAt());
        // true is written as 0 and false as 1, the reverse of what getCursorValue decodes.
        values.put(IS_READ, messageInfo.isRead() == true ? 0 : 1);

        return values;
    }
}
