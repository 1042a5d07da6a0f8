/*
 * Stand-in for the app's backend (which can't be had): its state, loaded from the seed file
 * backend/seed.json on the class path. BackendStandIn serves it over HTTP.
 */
package com.bratevel.answer.preschoolanswer.backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BackendState {

    static class SchoolClass {
        int id;
        String name;
    }

    static class Teacher {
        int id, classid, price, totalincome;
        String mobile, password, token, nickname, realname, tags, introduction, specials, personalsign, area,
                wechatnumber, iconurl, detailimg1, detailimg2, detailimg3, detailimg4, netincome;
        long tokencreatetime;
    }

    static class Parent {
        int id;
        String wechatopenid, token, nickname, iconurl, introduction;
        long tokencreatetime;
    }

    static class Banner {
        int id;
        String info, imgurl, detailintroduction, detailimg1, detailimg2, detailimg3, detailimg4;
    }

    static class Question {
        int id, classid, teacherid, customerid, price, status, hasread, replyaudiolength, views, commends;
        String content, replyaudiourl;
        long createtime, updatetime;
    }

    /** A follow (customerid, teacherid), a praise or a purchase (customerid, qid). */
    static class Link {
        int customerid, teacherid, qid;

        Link() {
        }

        Link(int customerid, int teacherid, int qid) {
            this.customerid = customerid;
            this.teacherid = teacherid;
            this.qid = qid;
        }
    }

    List<SchoolClass> classes = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    List<Parent> parents = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    List<Link> follows = new ArrayList<>();
    List<Link> praises = new ArrayList<>();
    List<Link> purchases = new ArrayList<>();

    // Not in the seed: made while running.
    transient List<Map<String, Object>> applications = new ArrayList<>();
    transient List<Map<String, Object>> orders = new ArrayList<>();
    /** WeChat access_token -> openid. */
    transient Map<String, String> wxTokens = new HashMap<>();
    /** Uploaded files by path under /files/. */
    transient Map<String, byte[]> uploads = new LinkedHashMap<>();
    transient int counter;

    static BackendState load() {
        try (Reader r = new InputStreamReader(BackendState.class.getClassLoader().getResourceAsStream("backend/seed.json"),
                StandardCharsets.UTF_8)) {
            BackendState s = new Gson().fromJson(r, BackendState.class);
            s.applications = new ArrayList<>();
            s.orders = new ArrayList<>();
            s.wxTokens = new HashMap<>();
            s.uploads = new LinkedHashMap<>();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend/seed.json not readable from the class path", e);
        }
    }

    Teacher teacher(int id) {
        for (Teacher t : teachers) if (t.id == id) return t;
        return null;
    }

    Parent parent(int id) {
        for (Parent p : parents) if (p.id == id) return p;
        return null;
    }

    Question question(int id) {
        for (Question q : questions) if (q.id == id) return q;
        return null;
    }

    SchoolClass schoolClass(int id) {
        for (SchoolClass c : classes) if (c.id == id) return c;
        return null;
    }

    Parent parentByOpenid(String openid) {
        for (Parent p : parents) if (openid.equals(p.wechatopenid)) return p;
        return null;
    }

    boolean follows(int customerid, int teacherid) {
        for (Link l : follows) if (l.customerid == customerid && l.teacherid == teacherid) return true;
        return false;
    }

    boolean praised(int customerid, int qid) {
        for (Link l : praises) if (l.customerid == customerid && l.qid == qid) return true;
        return false;
    }

    boolean bought(int customerid, int qid) {
        for (Link l : purchases) if (l.customerid == customerid && l.qid == qid) return true;
        return false;
    }

    int nextQuestionId() {
        int max = 0;
        for (Question q : questions) max = Math.max(max, q.id);
        return max + 1;
    }

    int nextParentId() {
        int max = 100;
        for (Parent p : parents) max = Math.max(max, p.id);
        return max + 1;
    }
}
