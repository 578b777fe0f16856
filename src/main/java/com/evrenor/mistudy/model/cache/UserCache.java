package com.evrenor.mistudy.model.cache;

import android.text.TextUtils;

import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.constants.SPDefine;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.people.People;
import com.renvelia.androidbase.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户缓存: the signed-in person (kept by the device SDK's people manager), the session token,
 * the user's babies with the devices they are bound to, and the unread message counts. The counts
 * are kept in the preferences, so that a push received while no screen runs is still counted.
 */
public class UserCache {

    private static final UserCache INSTANCE = new UserCache();

    /**
     * One list for the whole session: screens may hold it, so it is cleared and filled in place.
     */
    private final List<BabyInfoBean> babyList = new ArrayList<>();

    private String token;
    private long tokenId;

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    public People getPeople() {
        return MiotManager.getPeople();
    }

    public String getUserId() {
        People people = getPeople();
        return people == null ? null : people.getUserId();
    }

    public String getUserName() {
        People people = getPeople();
        return people == null ? null : people.getUserName();
    }

    public String getUserIcon() {
        People people = getPeople();
        return people == null ? null : people.getIcon();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenId(long tokenId) {
        this.tokenId = tokenId;
    }

    public List<BabyInfoBean> getBabyList() {
        return babyList;
    }

    /**
     * Adds the babies; one already cached under the same id is replaced, so a repeated sync does
     * not list a baby twice.
     */
    public void addBabies(List<BabyInfoBean> babies) {
        if (babies == null) {
            return;
        }
        for (BabyInfoBean baby : babies) {
            if (baby == null) {
                continue;
            }
            BabyInfoBean cached = findBabyInfoById(baby.getId());
            if (cached != null) {
                babyList.remove(cached);
            }
            babyList.add(baby);
        }
    }

    public void clearBabyInfo() {
        babyList.clear();
    }

    /**
     * The first baby bound to the device, or null for none or an empty id.
     */
    public BabyInfoBean findBabyInfoByDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        for (BabyInfoBean baby : babyList) {
            if (baby != null && TextUtils.equals(deviceId, baby.getDeviceId())) {
                return baby;
            }
        }
        return null;
    }

    public BabyInfoBean checkBabyInfoByDevice(String deviceId) {
        return findBabyInfoByDevice(deviceId);
    }

    public BabyInfoBean findBabyInfoById(long babyId) {
        for (BabyInfoBean baby : babyList) {
            if (baby != null && baby.getId() == babyId) {
                return baby;
            }
        }
        return null;
    }

    /**
     * The id of the baby bound to the device, or 0 when none is.
     */
    public long getBabyId(String deviceId) {
        BabyInfoBean baby = findBabyInfoByDevice(deviceId);
        return baby == null ? 0 : baby.getId();
    }

    public int getUnReadUserMessage() {
        return SPUtils.getInt(SPDefine.SP_UNREAD_USER_MESSAGE_COUNT, 0);
    }

    public void setUnReadUserMessage(int count) {
        SPUtils.putInt(SPDefine.SP_UNREAD_USER_MESSAGE_COUNT, count);
    }

    public void increaseUnReadUserMessage() {
        setUnReadUserMessage(getUnReadUserMessage() + 1);
    }

    public int getUnReadInvitationMessage() {
        return SPUtils.getInt(SPDefine.SP_UNREAD_INVITATION_MESSAGE_COUNT, 0);
    }

    public void setUnReadInvitationMessage(int count) {
        SPUtils.putInt(SPDefine.SP_UNREAD_INVITATION_MESSAGE_COUNT, count);
    }

    public void increaseUnReadInvitationMessage() {
        setUnReadInvitationMessage(getUnReadInvitationMessage() + 1);
    }

    /**
     * Forgets the session's token and babies. The unread counts stay: the caller resets them.
     */
    public void clear() {
        token = null;
        tokenId = 0;
        babyList.clear();
    }
}
