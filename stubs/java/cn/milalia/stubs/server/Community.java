/*
 * Part of the stand-in for the recording SDK's (cn.milalia) remote server (see MilaLiaServer): what it
 * keeps and answers, call by call, as MilaLiaApi sends them and its callers read the results. Users
 * sign up and sign in by nickname and password, change their nickname, avatar and password, and bind a
 * phone; videos are uploaded with a title, viewed, liked, commented on, reported, shared and deleted;
 * other events are logged. Lists are paged by pageindex (from 0) and pagesize; /app/videos is ordered
 * by orderby (1 newest, 2 most viewed, 3 most liked, else newest). App info and banners come from
 * stubs/data/milalia.json.
 */
package cn.milalia.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Community {

    private final JSONObject data;
    private final String filesUrl;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    /** Events that change no count (app download and install, banner views and clicks), as sent. */
    final List<JSONObject> events = new ArrayList<>();
    private int lastId;

    Community(JSONObject data, String filesUrl) {
        this.data = data;
        this.filesUrl = filesUrl;
    }

    /** The result of one API call, or a refusal. */
    Object call(String path, JSONObject p) throws MilaLiaServer.Refusal {
        switch (path) {
            case "/signup": {
                String nickname = p.getString("nickname");
                if (nickname == null || p.getString("password") == null) {
                    throw new MilaLiaServer.Refusal(400, "nickname and password are needed");
                }
                checkNickname(nickname, null);
                JSONObject user = new JSONObject();
                user.put("id", String.valueOf(++lastId));
                user.put("nickname", nickname);
                user.put("password", p.getString("password"));
                user.put("avatar", "");
                user.put("phone", "");
                users.put(user.getString("id"), user);
                return with("user", publicUser(user));
            }
            case "/user/login/v2": {
                for (JSONObject user : users.values()) {
                    if (user.getString("nickname").equals(p.getString("nickname"))
                            && user.getString("password").equals(p.getString("password"))) {
                        JSONObject result = with("user", publicUser(user));
                        result.put("authtoken", UUID.randomUUID().toString().replace("-", ""));
                        return result;
                    }
                }
                throw new MilaLiaServer.Refusal(403, "wrong nickname or password");
            }
            case "/user/nickname": {
                JSONObject user = user(p.getString("userid"));
                checkNickname(p.getString("nickname"), user);
                user.put("nickname", p.getString("nickname"));
                return new JSONObject();
            }
            case "/user/avatar":
                user(p.getString("userid")).put("avatar", p.getString("avatar"));
                return new JSONObject();
            case "/user/changepassword": {
                JSONObject user = user(p.getString("userid"));
                if (!user.getString("password").equals(p.getString("password"))) {
                    throw new MilaLiaServer.Refusal(403, "wrong password");
                }
                user.put("password", p.getString("newpassword"));
                return new JSONObject();
            }
            case "/user/checkphone":
                checkPhone(p.getString("phone"), null);
                return new JSONObject();
            case "/user/bindphone": {
                JSONObject user = user(p.getString("userid"));
                checkPhone(p.getString("phone"), user);
                user.put("country", p.getString("country"));
                user.put("phone", p.getString("phone"));
                return new JSONObject();
            }
            case "/user/baseinfo": {
                JSONObject user = user(p.getString("userid"));
                JSONObject profile = publicUser(user);
                profile.put("phone", user.getString("phone"));
                profile.put("followingnum", 0);
                profile.put("followernum", 0);
                profile.put("videonum", profile.get("videos"));
                return profile;
            }
            case "/user/videos": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject v : newestFirst()) {
                    if (v.getString("userid").equals(p.getString("userid"))) {
                        list.add(v);
                    }
                }
                return page(list, p, p.getString("userid"));
            }
            case "/app/videos": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject v : newestFirst()) {
                    if (v.getString("appkey").equals(p.getString("appkey"))) {
                        list.add(v);
                    }
                }
                int orderBy = p.getIntValue("orderby");
                if (orderBy == 2) {
                    list.sort(Comparator.comparingInt(v -> -v.getIntValue("views")));
                } else if (orderBy == 3) {
                    list.sort(Comparator.comparingInt(v -> -likers(v).size()));
                }
                return page(list, p, p.getString("userid"));
            }
            case "/videos/tophot": {
                List<JSONObject> list = newestFirst();
                list.sort(Comparator.comparingInt(v -> -v.getIntValue("views")));
                return page(list, p, null);
            }
            case "/app/info": {
                JSONObject result = new JSONObject();
                result.putAll(app(p.getString("appkey")));
                int num = 0;
                for (JSONObject v : videos.values()) {
                    num += v.getString("appkey").equals(p.getString("appkey")) ? 1 : 0;
                }
                result.put("appkey", p.getString("appkey"));
                result.put("videonum", num);
                return result;
            }
            case "/app/banner": {
                JSONArray list = new JSONArray();
                for (Object b : data.getJSONArray("banners")) {
                    if (((JSONObject) b).getIntValue("position") == p.getIntValue("position")) {
                        list.add(b);
                    }
                }
                return list;
            }
            case "/video/detail": {
                JSONObject v = video(p.getString("videoid"));
                JSONObject detail = item(v, p.getString("viewerid"));
                JSONObject url = new JSONObject();
                url.put("format", "mp4");
                url.put("type", 1);
                url.put("status", 1);
                url.put("url", v.getString("mp4"));
                detail.put("mp4", v.getString("mp4"));
                detail.put("playurls", new JSONArray(java.util.Collections.singletonList(url)));
                detail.put("screenType", v.getIntValue("screenType"));
                detail.put("attdata", new JSONArray());
                detail.put("appkey", v.getString("appkey"));
                return detail;
            }
            case "/event/play":
                bump(video(p.getString("videoid")), "views");
                return new JSONObject();
            case "/event/snsshare":
                bump(video(p.getString("videoid")), "shares");
                return new JSONObject();
            case "/video/warning":
                bump(video(p.getString("videoid")), "warnings");
                return new JSONObject();
            case "/video/like":
                likers(video(p.getString("videoid"))).add(user(p.getString("userid")).getString("id"));
                return new JSONObject();
            case "/video/like/user": {
                JSONArray list = new JSONArray();
                for (String id : likers(video(p.getString("videoid")))) {
                    if (list.size() < p.getIntValue("size") && users.containsKey(id)) {
                        list.add(publicUser(users.get(id)));
                    }
                }
                return list;
            }
            case "/video/comment": {
                String content = p.getString("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new MilaLiaServer.Refusal(400, "empty comment");
                }
                JSONObject user = user(p.getString("userid"));
                JSONObject comment = new JSONObject();
                comment.put("userid", user.getString("id"));
                comment.put("nickname", user.getString("nickname"));
                comment.put("avatar", user.getString("avatar"));
                comment.put("content", content);
                comment.put("createat", System.currentTimeMillis());
                comments(video(p.getString("videoid"))).add(0, comment);
                return comment;
            }
            case "/video/comments":
                return page(comments(video(p.getString("videoid"))), p, null);
            case "/video/delete": {
                JSONObject v = video(p.getString("videoid"));
                if (!v.getString("userid").equals(p.getString("userid"))) {
                    throw new MilaLiaServer.Refusal(403, "not the owner of the video");
                }
                videos.remove(v.getString("id"));
                return new JSONObject();
            }
            case "/event/downloadapp":
            case "/event/install":
            case "/event/slide/view":
            case "/event/slide/click": {
                JSONObject event = new JSONObject();
                event.putAll(p);
                event.put("path", path);
                events.add(event);
                return new JSONObject();
            }
            default:
                throw new MilaLiaServer.Refusal(404, "no such call: " + path);
        }
    }

    /** A video uploaded by the form's userid in the form's appkey, with its title (and length). */
    JSONObject addVideo(Map<String, String> form, String file, String poster) throws MilaLiaServer.Refusal {
        JSONObject user = user(form.get("userid"));
        JSONObject v = new JSONObject();
        v.put("id", String.valueOf(++lastId));
        v.put("appkey", form.get("appkey"));
        v.put("userid", user.getString("id"));
        v.put("title", form.get("title") == null ? "" : form.get("title"));
        v.put("length", form.get("length") == null ? 0 : Integer.parseInt(form.get("length")));
        v.put("mp4", filesUrl + file);
        v.put("poster", poster == null ? "" : filesUrl + poster);
        v.put("createat", System.currentTimeMillis());
        videos.put(v.getString("id"), v);
        return v;
    }

    private static JSONObject with(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    private JSONObject user(String id) throws MilaLiaServer.Refusal {
        JSONObject user = id == null ? null : users.get(id);
        if (user == null) {
            throw new MilaLiaServer.Refusal(404, "no such user");
        }
        return user;
    }

    private JSONObject video(String id) throws MilaLiaServer.Refusal {
        JSONObject v = id == null ? null : videos.get(id);
        if (v == null) {
            throw new MilaLiaServer.Refusal(404, "no such video");
        }
        return v;
    }

    private JSONObject app(String appkey) {
        JSONObject apps = data.getJSONObject("apps");
        return apps.containsKey(appkey) ? apps.getJSONObject(appkey) : apps.getJSONObject("default");
    }

    /** 422, as for a phone in use, when another user has the nickname. */
    private void checkNickname(String nickname, JSONObject self) throws MilaLiaServer.Refusal {
        for (JSONObject u : users.values()) {
            if (u != self && u.getString("nickname").equals(nickname)) {
                throw new MilaLiaServer.Refusal(422, "nickname in use");
            }
        }
    }

    /** 422 when another user has bound the phone: MilaLiaApi.checkPhone reads it as "in use". */
    private void checkPhone(String phone, JSONObject self) throws MilaLiaServer.Refusal {
        for (JSONObject u : users.values()) {
            if (u != self && phone != null && phone.equals(u.getString("phone"))) {
                throw new MilaLiaServer.Refusal(422, "phone in use");
            }
        }
    }

    /** What any caller may see of a user, with the count of the user's videos. */
    private JSONObject publicUser(JSONObject user) {
        JSONObject o = new JSONObject();
        o.put("id", user.getString("id"));
        o.put("nickname", user.getString("nickname"));
        o.put("avatar", user.getString("avatar"));
        int num = 0;
        for (JSONObject v : videos.values()) {
            num += v.getString("userid").equals(user.getString("id")) ? 1 : 0;
        }
        o.put("videos", num);
        return o;
    }

    /** A video as the lists show it to a viewer (liked: whether the viewer likes it). */
    private JSONObject item(JSONObject v, String viewerId) {
        JSONObject o = new JSONObject();
        for (String key : new String[] {"id", "title", "poster", "length", "createat", "userid"}) {
            o.put(key, v.get(key));
        }
        o.put("views", v.getIntValue("views"));
        o.put("likes", likers(v).size());
        o.put("comments", comments(v).size());
        o.put("liked", viewerId != null && likers(v).contains(viewerId));
        JSONObject owner = users.get(v.getString("userid"));
        o.put("nickname", owner.getString("nickname"));
        o.put("avatar", owner.getString("avatar"));
        o.put("shareurl", v.getString("mp4"));
        return o;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> list = new ArrayList<>(videos.values());
        list.sort(Comparator.comparingInt(v -> -v.getIntValue("id")));
        return list;
    }

    /** {list, total, pageindex} of one page; videos are shown as items to the viewer. */
    private JSONObject page(List<JSONObject> all, JSONObject p, String viewerId) {
        int index = p.getIntValue("pageindex");
        int size = p.getIntValue("pagesize") > 0 ? p.getIntValue("pagesize") : all.size();
        JSONArray list = new JSONArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            JSONObject o = all.get(i);
            list.add(o.containsKey("mp4") ? item(o, viewerId) : o);
        }
        JSONObject result = new JSONObject();
        result.put("list", list);
        result.put("total", all.size());
        result.put("pageindex", index);
        return result;
    }

    private static void bump(JSONObject v, String key) {
        v.put(key, v.getIntValue(key) + 1);
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashSet<String> likers(JSONObject v) {
        return (LinkedHashSet<String>) v.computeIfAbsent("likers", k -> new LinkedHashSet<String>());
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> comments(JSONObject v) {
        return (List<JSONObject>) v.computeIfAbsent("commentlist", k -> new ArrayList<JSONObject>());
    }
}
