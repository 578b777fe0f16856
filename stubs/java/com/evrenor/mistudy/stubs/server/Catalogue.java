/*
 * Part of the stand-in for the app's REST server (see AppServer): the catalogue (adverts, banners,
 * products, packages, skills and play examples, AR resources and libraries, app versions, upload
 * settings) and each baby's study records, from stubs/data/catalogue.json. Answers are filtered and
 * paged by the request, and the study answers are computed from the stored play records.
 */
package com.evrenor.mistudy.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Answers the catalogue paths and the per-device study paths from one parsed JSON document, and
 * both answer and study throw AppServer.Fault NOT_FOUND for a path they do not know. The
 * constructor moves every stored play by the same whole number of days: with the newest play on
 * day 19000 and the server starting on day 20000, shift is (20000 - 1 - 19000) × 86400 seconds, so
 * each play lands 999 days later. study sums a device's plays with tally and groups them by card
 * and package through select. select compares each value with equals against getInteger, so its
 * match values must be Integers.
 */
final class Catalogue {

    private final JSONObject data;

    private static final long DAY = 24 * 3600;

    Catalogue(String json) {
        data = JSON.parseObject(json);
        // The plays keep their times of day and the days between them, counted back from the day
        // this server starts (the newest play's day being the day before), so that the last week's
        // report holds them on any date.
        List<JSONObject> plays = new ArrayList<>();
        long newest = 0;
        for (Object baby : data.getJSONObject("study").values()) {
            for (Object play : ((JSONObject) baby).getJSONArray("plays")) {
                plays.add((JSONObject) play);
                newest = Math.max(newest, ((JSONObject) play).getLongValue("at"));
            }
        }
        long shift = (System.currentTimeMillis() / 1000 / DAY - 1 - newest / DAY) * DAY;
        for (JSONObject play : plays) {
            play.put("at", play.getLongValue("at") + shift);
        }
    }

    String bucket() {
        return data.getJSONObject("upload").getString("bucket");
    }

    String region() {
        return data.getJSONObject("upload").getString("region");
    }

    String roleArn() {
        return data.getJSONObject("upload").getString("arn");
    }

    String uploadFolder(int type) {
        String folder = data.getJSONObject("uploadTypes").getString(String.valueOf(type));
        if (folder == null) {
            throw new AppServer.Fault(AppServer.BAD_REQUEST, "bad field type");
        }
        return folder;
    }

    Object answer(String path, AppServer.Call call) {
        switch (path) {
            case "/sys/loadInfo": {
                // advert times are in milliseconds, as SplashActivity compares them
                long now = System.currentTimeMillis();
                List<JSONObject> adverts = new ArrayList<>();
                for (JSONObject advert : list("adverts")) {
                    if (advert.getLongValue("effectiveAt") <= now && now <= advert.getLongValue("expireAt")) {
                        adverts.add(advert);
                    }
                }
                adverts.sort(Comparator.comparingInt(advert -> advert.getIntValue("sort")));
                return adverts;
            }
            case "/sys/banners":
                return select("banners", "type", call.integer("type"), "position", call.integer("position"));
            case "/sys/commodities": {
                int region = call.integer("regionId", 0);
                List<JSONObject> products = region == 0 ? list("products") : select("products", "regionId", region);
                JSONObject page = new JSONObject();
                page.put("total", products.size());
                page.put("commodities", page(products, call.integer("pageNo", 0), call.integer("pageSize", 0)));
                return page;
            }
            case "/sys/packets": {
                int preset = call.integer("preset", 0);
                List<JSONObject> packages = preset == 1 ? select("packages", "isPreset", 1) : list("packages");
                return page(packages, call.integer("pageNo", 0), call.integer("pageSize", 0));
            }
            case "/sys/playTypes":
                return sorted(list("skills"), "sort");
            case "/sys/findPagePlayExamples":
                return sorted(list("playExamples"), "findSort");
            case "/sys/playExamples":
                return sorted(select("singleExamples", "playType", call.integer("playType")), "sort");
            case "/sys/arInfo":
                return page(list("arResources"), call.integer("pageNo", 0), call.integer("pageSize", 0));
            case "/sys/arLib":
                return newest("arLibs", call.integer("versionCode", 0));
            case "/sys/appInfo":
                return newest("appVersions", call.integer("versionCode", 0));
            case "/sys/youzanLoginInfo": {
                JSONObject login = new JSONObject(new LinkedHashMap<>(data.getJSONObject("youzan")));
                login.put("cookieValue", call.user().id + "-" + AppServer.random());
                return login;
            }
            default:
                throw new AppServer.Fault(AppServer.NOT_FOUND, "no such path " + path);
        }
    }

    /** The /mitu/tongji answers for a baby's device (null: none), computed from the device's play records. */
    Object study(String path, String deviceId, AppServer.Call call) {
        JSONObject baby = deviceId == null ? null : data.getJSONObject("study").getJSONObject(deviceId);
        List<JSONObject> plays = baby == null ? new ArrayList<>() : baby.getJSONArray("plays").toJavaList(JSONObject.class);
        switch (path) {
            case "/refreshFrequency":
                return data.getIntValue("refreshFrequency");
            case "/studySummary":
                return summary(plays, deviceId);
            case "/studyHobby": {
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                for (JSONObject play : plays) {
                    counts.merge(card(play).getIntValue("packetId"), 1, Integer::sum);
                }
                List<JSONObject> hobbies = new ArrayList<>();
                for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                    JSONObject hobby = new JSONObject();
                    hobby.put("packetId", count.getKey());
                    hobby.put("packetName", pack(count.getKey()).getString("title"));
                    hobby.put("playCount", count.getValue());
                    hobby.put("percent", Math.round(count.getValue() * 10000f / plays.size()) / 100f);
                    hobbies.add(hobby);
                }
                hobbies.sort(Comparator.comparingInt(hobby -> -hobby.getIntValue("playCount")));
                return hobbies;
            }
            case "/studyTrouble": {
                Map<Integer, JSONObject> questions = new LinkedHashMap<>();
                for (JSONObject play : plays) {
                    if (play.containsKey("questionId")) {
                        JSONObject question = questions.computeIfAbsent(play.getIntValue("questionId"), id -> {
                            JSONObject created = new JSONObject();
                            created.put("questionId", id);
                            created.put("questionName", data.getJSONObject("questions").getString(String.valueOf(id)));
                            return created;
                        });
                        question.put("answerCount", question.getIntValue("answerCount") + 1);
                        question.put("answerRight", question.getIntValue("answerRight") + (play.getBooleanValue("right") ? 1 : 0));
                    }
                }
                List<JSONObject> troubles = new ArrayList<>();
                for (JSONObject question : questions.values()) {
                    if (question.getIntValue("answerRight") < question.getIntValue("answerCount")) {
                        troubles.add(question);
                    }
                }
                troubles.sort(Comparator.comparingInt(q -> q.getIntValue("answerRight") - q.getIntValue("answerCount")));
                return troubles;
            }
            case "/studyRecord": {
                long start = call.integer("startAt", 0);
                long end = call.integer("endAt", 0);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                day.setTimeZone(TimeZone.getTimeZone("UTC"));
                Map<String, Integer> seconds = new TreeMap<>();
                Set<Integer> cards = new HashSet<>();
                int total = 0;
                for (JSONObject play : plays) {
                    long at = play.getLongValue("at");
                    if (at >= start && (end == 0 || at <= end)) {
                        seconds.merge(day.format(new Date(at * 1000)), play.getIntValue("seconds"), Integer::sum);
                        cards.add(play.getIntValue("cardId"));
                        total += play.getIntValue("seconds");
                    }
                }
                List<JSONObject> records = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : seconds.entrySet()) {
                    JSONObject record = new JSONObject();
                    record.put("data", entry.getKey());
                    record.put("count", entry.getValue() / 60);
                    records.add(record);
                }
                JSONObject record = new JSONObject();
                record.put("totalTimeSpend", total);
                record.put("avgTimeSpend", seconds.isEmpty() ? 0 : total / seconds.size());
                record.put("knowledgeCount", cards.size());
                record.put("records", records);
                return record;
            }
            case "/packetList": {
                Map<Integer, List<JSONObject>> byPackage = new LinkedHashMap<>();
                for (JSONObject play : plays) {
                    byPackage.computeIfAbsent(card(play).getIntValue("packetId"), id -> new ArrayList<>()).add(play);
                }
                List<JSONObject> packages = new ArrayList<>();
                for (Map.Entry<Integer, List<JSONObject>> entry : byPackage.entrySet()) {
                    JSONObject pack = pack(entry.getKey());
                    JSONObject bean = packageHead(pack);
                    int level = 0;
                    for (JSONObject play : entry.getValue()) {
                        level = Math.max(level, play.getIntValue("level"));
                    }
                    bean.put("currentLevel", level);
                    bean.put("packetLevelName", levelName(pack, level));
                    bean.put("score", scores(pack, entry.getValue()));
                    packages.add(bean);
                }
                return packages;
            }
            case "/packetDetail": {
                JSONObject pack = pack(call.integer("packetId"));
                int level = call.integer("level", 0);
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject play : plays) {
                    if (card(play).getIntValue("packetId") == pack.getIntValue("id")) {
                        own.add(play);
                    }
                }
                JSONObject detail = packageHead(pack);
                detail.putAll(tally(own, level));
                detail.put("age", pack.get("age"));
                detail.put("field", pack.get("field"));
                detail.put("brainpower", pack.get("brainpower"));
                detail.put("packetDescUrl", pack.getString("descUrl"));
                detail.put("score", scores(pack, own));
                List<JSONObject> cards = new ArrayList<>();
                for (JSONObject card : select("cards", "packetId", pack.getIntValue("id"))) {
                    List<JSONObject> cardPlays = new ArrayList<>();
                    for (JSONObject play : own) {
                        if (play.getIntValue("cardId") == card.getIntValue("cardId")) {
                            cardPlays.add(play);
                        }
                    }
                    JSONObject bean = new JSONObject(new LinkedHashMap<>(card));
                    bean.putAll(tally(cardPlays, level));
                    cards.add(bean);
                }
                detail.put("cardList", cards);
                return detail;
            }
            case "/cardDetail":
                return cardDetail(plays, call);
            case "/voiceChatHistory": {
                List<JSONObject> dialogues = baby == null ? new ArrayList<>()
                        : baby.getJSONArray("dialogues").toJavaList(JSONObject.class);
                dialogues.sort(Comparator.comparingLong(dialogue -> -dialogue.getLongValue("createdAt")));
                return dialogues;
            }
            default:
                throw new AppServer.Fault(AppServer.NOT_FOUND, "no such path " + path);
        }
    }

    private JSONObject cardDetail(List<JSONObject> plays, AppServer.Call call) {
        int cardId = call.integer("cardId");
        List<JSONObject> found = select("cards", "cardId", cardId);
        if (found.isEmpty()) {
            throw new AppServer.Fault(AppServer.NOT_FOUND, "no such card");
        }
        JSONObject card = found.get(0);
        JSONObject pack = pack(card.getIntValue("packetId"));
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject play : plays) {
            if (play.getIntValue("cardId") == cardId) {
                own.add(play);
            }
        }
        JSONObject detail = new JSONObject();
        detail.put("cardId", cardId);
        detail.put("cardType", card.getIntValue("cardType"));
        detail.put("cardName", card.getString("cardName"));
        int pageNo = call.integer("pageNow", 0);
        int pageSize = call.integer("pageSize", 0);
        if (card.getIntValue("cardType") == 2) {
            List<JSONObject> games = new ArrayList<>();
            for (JSONObject play : own) {
                JSONArray rounds = play.getJSONArray("rounds");
                int passed = 0;
                for (int i = 0; i < rounds.size(); i++) {
                    passed += rounds.getJSONObject(i).getIntValue("pass") == 1 ? 1 : 0;
                }
                int conclusion = passed == rounds.size() ? 0 : passed > 0 ? 1 : 2;
                JSONObject game = new JSONObject();
                game.put("gameId", games.size() + 1);
                game.put("level", play.getIntValue("level"));
                game.put("levelName", levelName(pack, play.getIntValue("level")));
                game.put("gameName", play.getString("game"));
                game.put("conclusion_id", conclusion + 1);
                game.put("conclusion", data.getJSONArray("conclusions").getString(conclusion));
                game.put("createdAt", play.getLongValue("at"));
                game.put("playList", rounds);
                games.add(game);
            }
            games.sort(Comparator.comparingLong(game -> -game.getLongValue("createdAt")));
            detail.put("totalCount", games.size());
            detail.put("gameList", page(games, pageNo, pageSize));
        } else {
            Map<Integer, JSONObject> levels = new TreeMap<>();
            for (JSONObject play : own) {
                int level = play.getIntValue("level");
                JSONObject bean = levels.computeIfAbsent(level, key -> {
                    JSONObject created = new JSONObject();
                    created.put("level", key);
                    created.put("levelName", levelName(pack, key));
                    created.put("audioList", new ArrayList<JSONObject>());
                    return created;
                });
                bean.put("playCount", bean.getIntValue("playCount") + 1);
                List<JSONObject> audios = (List<JSONObject>) bean.get("audioList");
                JSONObject audio = null;
                for (JSONObject known : audios) {
                    audio = play.getString("audio").equals(known.getString("audioName")) ? known : audio;
                }
                if (audio == null) {
                    audio = new JSONObject();
                    audio.put("audioName", play.getString("audio"));
                    audios.add(audio);
                }
                audio.put("playCount", audio.getIntValue("playCount") + 1);
            }
            detail.put("levelList", page(new ArrayList<>(levels.values()), pageNo, pageSize));
        }
        return detail;
    }

    private JSONObject summary(List<JSONObject> plays, String deviceId) {
        JSONObject report = tally(plays, 0);
        int stars = report.getIntValue("starCount");
        // The rank is the share of the other devices with records whose baby spent less time.
        int others = 0;
        int below = 0;
        JSONObject study = data.getJSONObject("study");
        for (String id : study.keySet()) {
            if (!id.equals(deviceId)) {
                others++;
                JSONObject other = tally(study.getJSONObject(id).getJSONArray("plays").toJavaList(JSONObject.class), 0);
                below += other.getIntValue("timeSpend") < report.getIntValue("timeSpend") ? 1 : 0;
            }
        }
        report.put("rank", others == 0 ? 100f : below * 100f / others);
        String honour = null;
        for (JSONObject level : list("honours")) {
            honour = stars >= level.getIntValue("stars") ? level.getString("name") : honour;
        }
        report.put("honour", honour);
        return report;
    }

    /** Sums of the plays (of one level when level is not 0). */
    private static JSONObject tally(List<JSONObject> plays, int level) {
        int time = 0, count = 0, stars = 0, cups = 0, answers = 0, right = 0;
        for (JSONObject play : plays) {
            if (level == 0 || play.getIntValue("level") == level) {
                time += play.getIntValue("seconds");
                count++;
                stars += play.getIntValue("stars");
                cups += play.getIntValue("cups");
                answers += play.containsKey("questionId") ? 1 : 0;
                right += play.getBooleanValue("right") ? 1 : 0;
            }
        }
        JSONObject sums = new JSONObject();
        sums.put("timeSpend", time);
        sums.put("playCount", count);
        sums.put("starCount", stars);
        sums.put("cupCount", cups);
        sums.put("answerCount", answers);
        sums.put("answerRight", right);
        return sums;
    }

    /** A score per level that the plays reach. */
    private static List<JSONObject> scores(JSONObject pack, List<JSONObject> plays) {
        Set<Integer> levels = new java.util.TreeSet<>();
        for (JSONObject play : plays) {
            levels.add(play.getIntValue("level"));
        }
        List<JSONObject> scores = new ArrayList<>();
        for (int level : levels) {
            JSONObject sums = tally(plays, level);
            JSONObject score = new JSONObject();
            score.put("level", level);
            score.put("levelName", levelName(pack, level));
            for (String key : new String[]{"starCount", "answerCount", "cupCount", "playCount"}) {
                score.put(key, sums.get(key));
            }
            scores.add(score);
        }
        return scores;
    }

    private static JSONObject packageHead(JSONObject pack) {
        JSONObject head = new JSONObject();
        head.put("packetId", pack.getIntValue("id"));
        head.put("packetName", pack.getString("title"));
        head.put("packetPic", pack.getString("picUrlMedium"));
        head.put("packetThemeColor", pack.getString("themeColor"));
        return head;
    }

    private static String levelName(JSONObject pack, int level) {
        JSONArray levels = pack.getJSONArray("level");
        return level >= 1 && level <= levels.size() ? levels.getJSONObject(level - 1).getString("name") : null;
    }

    private JSONObject card(JSONObject play) {
        return select("cards", "cardId", play.getIntValue("cardId")).get(0);
    }

    private JSONObject pack(int id) {
        List<JSONObject> found = select("packages", "id", id);
        if (found.isEmpty()) {
            throw new AppServer.Fault(AppServer.NOT_FOUND, "no such package");
        }
        return found.get(0);
    }

    /** The entry with the highest versionCode, when it is newer than the given one; else null. */
    private JSONObject newest(String name, int versionCode) {
        JSONObject newest = null;
        for (JSONObject entry : list(name)) {
            if (entry.getIntValue("versionCode") > versionCode
                    && (newest == null || entry.getIntValue("versionCode") > newest.getIntValue("versionCode"))) {
                newest = entry;
            }
        }
        return newest;
    }

    private List<JSONObject> list(String name) {
        return data.getJSONArray(name).toJavaList(JSONObject.class);
    }

    /** The entries of a list whose fields have the given values (name, value, name, value...). */
    private List<JSONObject> select(String name, Object... match) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : list(name)) {
            boolean all = true;
            for (int i = 0; i < match.length; i += 2) {
                all &= match[i + 1].equals(entry.getInteger((String) match[i]));
            }
            if (all) {
                found.add(entry);
            }
        }
        return found;
    }

    private static List<JSONObject> sorted(List<JSONObject> entries, String key) {
        entries.sort(Comparator.comparingInt(entry -> entry.getIntValue(key)));
        return entries;
    }

    /** One page: pages count from 1 (0 is the first page too); a size of 0 or less is the whole list. */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.min(all.size(), Math.max(pageNo - 1, 0) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
