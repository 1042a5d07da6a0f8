/*
 * Stand-in for the app's backend (which can't be had) and for WeChat's two sign-in endpoints: a small
 * HTTP server on 127.0.0.1 (NanoHTTPD) with real state loaded from backend/seed.json (BackendState).
 * App base (IpManager.AppIp): http://127.0.0.1:PORT/yjd/app; WeChat host: http://127.0.0.1:PORT;
 * placeholder images, voice answers and uploads under http://127.0.0.1:PORT/files/.
 * Replies: {code, info, entity, entityList:{list:[...]}}; 1000 ok, -1000 caller not logged in (in that role),
 * 1001 page past the end, 1002 refused. The caller is known by the uid and token parameters.
 */
package com.bratevel.answer.preschoolanswer.backend;

import com.bratevel.answer.preschoolanswer.backend.BackendState.Banner;
import com.bratevel.answer.preschoolanswer.backend.BackendState.Link;
import com.bratevel.answer.preschoolanswer.backend.BackendState.Parent;
import com.bratevel.answer.preschoolanswer.backend.BackendState.Question;
import com.bratevel.answer.preschoolanswer.backend.BackendState.SchoolClass;
import com.bratevel.answer.preschoolanswer.backend.BackendState.Teacher;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class BackendStandIn {

    private static final String APP = "/yjd/app";
    private static final int OK = 1000, NOT_LOGGED_IN = -1000, NO_MORE = 1001, REFUSED = 1002;
    private static byte[] voice;

    private final Server server;
    private final Gson gson = new Gson();
    private BackendState st = BackendState.load();
    private volatile boolean down;

    private BackendStandIn(int port) {
        server = new Server(port);
    }

    /** Starts a stand-in on 127.0.0.1 (port 0: any free port). */
    public static BackendStandIn start(int port) {
        BackendStandIn b = new BackendStandIn(port);
        try {
            b.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b;
    }

    public int getPort() {
        return server.getListeningPort();
    }

    public void stop() {
        server.stop();
    }

    /** Back to the seed state (sign-ins, uploads, orders and changes are dropped), and up. */
    public synchronized void reset() {
        st = BackendState.load();
        down = false;
    }

    /** While down, every request fails as on a server that is out of order (HTTP 503). */
    public void setDown(boolean down) {
        this.down = down;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStandIn b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App base (preschool.appIp): " + b.base() + APP);
        System.out.println("WeChat host (preschool.wxApi): " + b.base());
        System.out.println("Files: " + b.base() + "/files/");
        Thread.currentThread().join();
    }

    private class Server extends NanoHTTPD {
        Server(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                return handle(session);
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
            }
        }
    }

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    private Response handle(IHTTPSession s) throws Exception {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> temp = new HashMap<>();
        if (s.getMethod() == NanoHTTPD.Method.POST || s.getMethod() == NanoHTTPD.Method.PUT) {
            String type = s.getHeaders().get("content-type");
            if (type != null && !type.contains("charset")) s.getHeaders().put("content-type", type + "; charset=UTF-8");
            s.parseBody(temp);
        }
        for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
            if (!e.getValue().isEmpty() && e.getValue().get(0) != null) p.put(e.getKey(), e.getValue().get(0));
        }
        for (Map.Entry<String, String> e : temp.entrySet()) {
            // NanoHTTPD stores no temp file for an empty part
            byte[] data = e.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(e.getValue()));
            // a multipart text part sent with its own Content-Type arrives as a file without a file name
            if (p.get(e.getKey()) == null) p.put(e.getKey(), new String(data, StandardCharsets.UTF_8));
            else files.put(e.getKey(), data);
        }
        // the body is read first, so that the kept-alive connection stays usable
        if (down) return NanoHTTPD.newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, "text/plain", "down");
        String uri = s.getUri();
        if (uri.startsWith("/files/")) return file(uri.substring("/files/".length()));
        Object reply;
        synchronized (this) {
            reply = route(uri.startsWith(APP + "/") ? uri.substring(APP.length()) : uri, p, files);
        }
        if (reply == null) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json; charset=utf-8",
                gson.toJson(env(404, "no such endpoint: " + uri)));
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static class Caller {
        Teacher teacher;
        Parent parent;
    }

    private Caller caller(Map<String, String> p) {
        Caller c = new Caller();
        String token = p.get("token"), uid = p.get("uid");
        if (token == null || token.isEmpty()) return c;
        for (Teacher t : st.teachers) {
            if (token.equals(t.token) && (uid == null || uid.equals("" + t.id))) c.teacher = t;
        }
        for (Parent x : st.parents) {
            if (token.equals(x.token) && (uid == null || uid.equals("" + x.id))) c.parent = x;
        }
        return c;
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        Caller c = caller(p);
        long now = System.currentTimeMillis() / 1000;
        String q = p.get("q");
        Integer classid = p.containsKey("classid") ? num(p.get("classid"), -1) : null;
        List<Object> out = new ArrayList<>();
        switch (path) {
            // ---- public
            case "/public/getClassList.do":
                for (SchoolClass k : st.classes) out.add(classJson(k));
                return list(out, p);
            case "/public/getBannerImgList.do":
                for (Banner b : st.banners) out.add(bannerJson(b));
                return list(out, p);
            case "/public/getHotQuestionList.do": {
                List<Question> qs = questions(classid, null, null, null, null);
                qs.sort(Comparator.comparingInt((Question x) -> -x.views).thenComparingInt(x -> x.id));
                for (Question x : qs) out.add(single("question", questionJson(x, c)));
                return list(out, p);
            }
            case "/public/getHotTeacherList.do": {
                List<Teacher> ts = teachers(classid, null);
                ts.sort(Comparator.comparingInt((Teacher t) -> -answers(t)).thenComparingInt(t -> t.id));
                for (Teacher t : ts) out.add(single("teacher", teacherJson(t, c, false)));
                return list(out, p);
            }
            case "/public/postIncreaseQuestionReadTimes.do": {
                Question x = st.question(num(p.get("qid"), -1));
                if (x == null) return env(REFUSED, "问题不存在");
                x.views++;
                return ok(questionJson(x, c));
            }
            case "/public/getClassQuestionList.do":
                return questionList(questions(classid, null, null, null, null), c, p);
            case "/public/getClassTeacherList.do":
                return teacherList(teachers(classid, null), c, p);
            case "/public/postSearchQuestionAndTeacherList.do": {
                List<Question> qs = questions(null, null, null, null, q);
                qs.sort(Comparator.comparingInt((Question x) -> -x.views).thenComparingInt(x -> x.id));
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("questionList", questionList(qs, c, p));
                content.put("teacherList", teacherList(teachers(null, q), c, p));
                Map<String, Object> m = env(OK, "成功");
                m.put("content", content);
                return m;
            }
            case "/public/postSearchQuestionList.do": {
                List<Question> qs = questions(null, null, null, null, q);
                qs.sort(Comparator.comparingInt((Question x) -> -x.views).thenComparingInt(x -> x.id));
                return questionList(qs, c, p);
            }
            case "/public/postSearchTeacherList.do":
                return teacherList(teachers(null, q), c, p);
            case "/public/getTeacherDetail.do": {
                Teacher t = st.teacher(num(p.get("teacherid"), -1));
                return t == null ? env(REFUSED, "老师不存在") : ok(teacherJson(t, c, false));
            }
            case "/public/getAnsweredQuestionList.do":
                return questionList(newest(questions(null, num(p.get("teacherid"), -1), null, 1, null)), c, p);
            case "/public/getCustomerInfo.do": {
                Parent x = st.parent(num(p.get("customerid"), -1));
                return x == null ? env(REFUSED, "用户不存在") : ok(parentJson(x, false));
            }
            case "/public/create.do":
                return apply(p, files, now);
            // ---- teacher
            case "/teacher/postTeacherLogin.do":
                for (Teacher t : st.teachers) {
                    if (t.mobile.equals(p.get("mobile")) && t.password.equals(p.get("password"))) {
                        t.token = "tk-" + UUID.randomUUID();
                        t.tokencreatetime = now;
                        return ok(teacherJson(t, c, true));
                    }
                }
                return env(REFUSED, "手机号或密码错误");
            case "/teacher/postLogout.do":
                if (c.teacher == null) return env(NOT_LOGGED_IN, "未登录");
                c.teacher.token = null;
                return env(OK, "已退出");
            case "/teacher/getTeacherDetail.do":
                return c.teacher == null ? env(NOT_LOGGED_IN, "未登录") : ok(teacherJson(c.teacher, c, true));
            case "/teacher/getNotReadQuestionCount.do": {
                if (c.teacher == null) return env(NOT_LOGGED_IN, "未登录");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("count", questions(null, c.teacher.id, null, null, null).stream().filter(x -> x.hasread == 0).count());
                m.put("notreplyquestions", notReplied(c.teacher));
                return ok(m);
            }
            case "/teacher/getAllQuestionList.do":
            case "/teacher/getNotReadQuestionList.do":
            case "/teacher/getAnsweredQuestionList.do":
            case "/teacher/getNotAnsweredQuestionList.do": {
                if (c.teacher == null) return env(NOT_LOGGED_IN, "未登录");
                Integer status = path.contains("NotAnswered") ? Integer.valueOf(0) : path.contains("Answered") ? Integer.valueOf(1) : null;
                List<Question> qs = newest(questions(null, c.teacher.id, null, status, null));
                if (path.contains("NotRead")) qs.removeIf(x -> x.hasread != 0);
                return questionList(qs, c, p);
            }
            case "/teacher/getQuestionDetail.do": {
                if (c.teacher == null) return env(NOT_LOGGED_IN, "未登录");
                Question x = st.question(num(p.get("qid"), -1));
                if (x == null) return env(REFUSED, "问题不存在");
                if (x.teacherid == c.teacher.id) x.hasread = 1;
                return ok(questionJson(x, c));
            }
            case "/teacher/postQuestionAnswer.do": {
                if (c.teacher == null) return env(NOT_LOGGED_IN, "未登录");
                Question x = st.question(num(p.get("qid"), -1));
                if (x == null || x.teacherid != c.teacher.id) return env(REFUSED, "不是问您的问题");
                byte[] audio = part(files, "audiofile");
                if (audio == null) return env(REFUSED, "缺少语音文件");
                String name = "voice/answer-" + x.id + "-" + (++st.counter) + ".mp3";
                st.uploads.put(name, audio);
                x.replyaudiourl = "/files/" + name;
                x.replyaudiolength = num(p.get("audiolength"), 0);
                x.status = 1;
                x.hasread = 1;
                x.updatetime = now;
                Map<String, Object> m = ok(questionJson(x, c));
                m.put("info", "上传成功");
                return m;
            }
            // ---- customer (parent)
            case "/customer/postWechatLogin.do": {
                String openid = p.get("openid");
                if (openid == null || openid.isEmpty()) return env(REFUSED, "缺少openid");
                Parent x = st.parentByOpenid(openid);
                if (x == null) {
                    x = new Parent();
                    x.id = st.nextParentId();
                    x.wechatopenid = openid;
                    x.nickname = "微信用户";
                    x.iconurl = "/files/parent_wx.png";
                    x.introduction = "";
                    st.parents.add(x);
                }
                if (p.get("nickname") != null && !p.get("nickname").isEmpty()) x.nickname = p.get("nickname");
                if (p.get("headimgurl") != null && !p.get("headimgurl").isEmpty()) x.iconurl = p.get("headimgurl");
                x.token = "tk-" + UUID.randomUUID();
                x.tokencreatetime = now;
                return ok(parentJson(x, true));
            }
            case "/customer/postLogout.do":
                if (c.parent == null) return env(NOT_LOGGED_IN, "未登录");
                c.parent.token = null;
                return env(OK, "已退出");
            case "/customer/getAllQuestionList.do":
            case "/customer/getAnsweredQuestionList.do":
            case "/customer/getNotAnsweredQuestionList.do": {
                if (c.parent == null) return env(NOT_LOGGED_IN, "未登录");
                Integer status = path.contains("NotAnswered") ? Integer.valueOf(0) : path.contains("Answered") ? Integer.valueOf(1) : null;
                return questionList(newest(questions(null, null, c.parent.id, status, null)), c, p);
            }
            case "/customer/getQuestionDetail.do": {
                if (c.parent == null) return env(NOT_LOGGED_IN, "未登录");
                Question x = st.question(num(p.get("qid"), -1));
                return x == null ? env(REFUSED, "问题不存在") : ok(questionJson(x, c));
            }
            case "/customer/postQuestion.do": {
                if (c.parent == null) return env(NOT_LOGGED_IN, "未登录");
                Teacher t = st.teacher(num(p.get("teacherid"), -1));
                String content = p.get("content");
                if (t == null) return env(REFUSED, "老师不存在");
                if (content == null || content.trim().isEmpty()) return env(REFUSED, "问题内容为空");
                Question x = new Question();
                x.id = st.nextQuestionId();
                x.classid = t.classid;
                x.teacherid = t.id;
                x.customerid = c.parent.id;
                x.content = content;
                x.price = t.price;
                x.createtime = now;
                x.updatetime = now;
                st.questions.add(x);
                Map<String, Object> m = ok(questionJson(x, c));
                m.put("info", "提问成功");
                return m;
            }
            case "/customer/postRecommendQuestion.do": {
                if (c.parent == null) return env(NOT_LOGGED_IN, "只有家长才能点赞");
                Question x = st.question(num(p.get("qid"), -1));
                if (x == null) return env(REFUSED, "问题不存在");
                if (st.praised(c.parent.id, x.id)) return env(REFUSED, "已经点过赞了");
                st.praises.add(new Link(c.parent.id, 0, x.id));
                x.commends++;
                return ok(questionJson(x, c));
            }
            case "/customer/postCreateOrder.do": {
                if (c.parent == null) return env(NOT_LOGGED_IN, "未登录");
                Question x = st.question(num(p.get("qid"), -1));
                if (x == null) return env(REFUSED, "问题不存在");
                if (hascharge(x, c) == 1) return env(REFUSED, "无需支付");
                return ok(order(x, c.parent, now));
            }
            case "/customer/postConcernTeacher.do":
            case "/customer/postCancelConcernTeacher.do": {
                if (c.parent == null) return env(NOT_LOGGED_IN, "未登录");
                Teacher t = st.teacher(num(p.get("teacherid"), -1));
                if (t == null) return env(REFUSED, "老师不存在");
                int pid = c.parent.id;
                st.follows.removeIf(l -> l.customerid == pid && l.teacherid == t.id);
                if (path.contains("Cancel")) return env(OK, "取关成功");
                st.follows.add(new Link(pid, t.id, 0));
                return env(OK, "关注成功");
            }
            case "/customer/postConcernTeacherList.do": {
                if (c.parent == null) return env(NOT_LOGGED_IN, "未登录");
                List<Teacher> ts = new ArrayList<>();
                for (int i = st.follows.size() - 1; i >= 0; i--) {
                    Link l = st.follows.get(i);
                    if (l.customerid == c.parent.id && st.teacher(l.teacherid) != null) ts.add(st.teacher(l.teacherid));
                }
                return teacherList(ts, c, p);
            }
            // ---- WeChat sign-in
            case "/sns/oauth2/access_token": {
                String code = p.get("code");
                if (code == null || !code.startsWith("wxcode:") || code.length() == "wxcode:".length()) {
                    return wxError(40029, "invalid code");
                }
                String openid = code.substring("wxcode:".length());
                String token = "wxat-" + UUID.randomUUID();
                // The access token stays valid until the next reset and never expires in this
                // stub, although expires_in says 7200 seconds as WeChat's does; the refresh token
                // is random and no route here accepts it.
                st.wxTokens.put(token, openid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("access_token", token);
                m.put("expires_in", 7200);
                m.put("refresh_token", "wxrt-" + UUID.randomUUID());
                m.put("openid", openid);
                m.put("scope", "snsapi_userinfo");
                m.put("unionid", "union-" + openid);
                return m;
            }
            case "/sns/userinfo": {
                String openid = st.wxTokens.get(p.get("access_token"));
                if (openid == null) return wxError(40001, "invalid credential, access_token is invalid or not latest");
                if (p.get("openid") != null && !openid.equals(p.get("openid"))) return wxError(40003, "invalid openid");
                Parent x = st.parentByOpenid(openid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("openid", openid);
                m.put("nickname", x != null ? x.nickname : "微信用户" + openid.substring(Math.max(0, openid.length() - 4)));
                // Sex, province, city and country are the same fixed values for every user in this
                // stub, whereas WeChat returns the signed-in user's own profile.
                m.put("sex", 2);
                m.put("province", "Beijing");
                m.put("city", "Beijing");
                m.put("country", "CN");
                m.put("headimgurl", url(x != null ? x.iconurl : "/files/parent_wx.png"));
                m.put("privilege", new ArrayList<>());
                m.put("unionid", "union-" + openid);
                return m;
            }
            default:
                return null;
        }
    }

    // ---- queries

    /** Questions filtered by whatever is not null; keyword in the content or the teacher's name. */
    private List<Question> questions(Integer classid, Integer teacherid, Integer customerid, Integer status, String key) {
        List<Question> r = new ArrayList<>();
        for (Question x : st.questions) {
            if (classid != null && x.classid != classid) continue;
            if (teacherid != null && x.teacherid != teacherid) continue;
            if (customerid != null && x.customerid != customerid) continue;
            if (status != null && x.status != status) continue;
            Teacher t = st.teacher(x.teacherid);
            if (key != null && !x.content.contains(key) && (t == null || !t.nickname.contains(key))) continue;
            r.add(x);
        }
        return r;
    }

    private static List<Question> newest(List<Question> qs) {
        qs.sort(Comparator.comparingLong((Question x) -> -x.createtime).thenComparingInt(x -> -x.id));
        return qs;
    }

    private List<Teacher> teachers(Integer classid, String key) {
        List<Teacher> r = new ArrayList<>();
        for (Teacher t : st.teachers) {
            if (classid != null && t.classid != classid) continue;
            if (key != null && !(t.nickname + "," + t.tags + "," + t.introduction + "," + t.specials).contains(key)) continue;
            r.add(t);
        }
        return r;
    }

    private int answers(Teacher t) {
        return questions(null, t.id, null, 1, null).size();
    }

    private int notReplied(Teacher t) {
        return questions(null, t.id, null, 0, null).size();
    }

    private int hascharge(Question x, Caller c) {
        if (x.price == 0) return 1;
        if (c.teacher != null && c.teacher.id == x.teacherid) return 1;
        if (c.parent != null && (c.parent.id == x.customerid || st.bought(c.parent.id, x.id))) return 1;
        return 0;
    }

    // ---- replies

    private static Map<String, Object> env(int code, String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("info", info);
        return m;
    }

    private static Map<String, Object> ok(Object entity) {
        Map<String, Object> m = env(OK, "成功");
        m.put("entity", entity);
        return m;
    }

    private static Map<String, Object> wxError(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return m;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** One page (page, pagesize; 10 a page unless asked) as entityList.list; a page past the end answers 1001. */
    private static Map<String, Object> list(List<Object> all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1));
        int size = num(p.get("pagesize"), 10);
        if (size < 1) size = 10;
        int from = (page - 1) * size;
        if (page > 1 && from >= all.size()) return env(NO_MORE, "没有更多数据");
        Map<String, Object> m = env(OK, "成功");
        m.put("entityList", single("list", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))));
        return m;
    }

    private Map<String, Object> questionList(List<Question> qs, Caller c, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Question x : qs) out.add(questionJson(x, c));
        return list(out, p);
    }

    private Map<String, Object> teacherList(List<Teacher> ts, Caller c, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Teacher t : ts) out.add(teacherJson(t, c, false));
        return list(out, p);
    }

    private String url(String path) {
        return path != null && path.startsWith("/") ? base() + path : path;
    }

    private static Map<String, Object> classJson(SchoolClass k) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", k.id);
        m.put("name", k.name);
        return m;
    }

    private Map<String, Object> bannerJson(Banner b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("info", b.info);
        m.put("imgurl", url(b.imgurl));
        m.put("detailintroduction", b.detailintroduction);
        m.put("detailimg1", url(b.detailimg1));
        m.put("detailimg2", url(b.detailimg2));
        m.put("detailimg3", url(b.detailimg3));
        m.put("detailimg4", url(b.detailimg4));
        return m;
    }

    /** TeacherEntity keys; the token, income and contact details only for the teacher's own view. */
    private Map<String, Object> teacherJson(Teacher t, Caller c, boolean own) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("classid", t.classid);
        m.put("nickname", t.nickname);
        m.put("realname", t.realname);
        m.put("iconurl", url(t.iconurl));
        m.put("price", t.price);
        m.put("tags", t.tags);
        m.put("introduction", t.introduction);
        m.put("specials", t.specials);
        m.put("personalsign", t.personalsign);
        m.put("area", t.area);
        m.put("detailimg1", url(t.detailimg1));
        m.put("detailimg2", url(t.detailimg2));
        m.put("detailimg3", url(t.detailimg3));
        m.put("detailimg4", url(t.detailimg4));
        m.put("answers", answers(t));
        m.put("questions", questions(null, t.id, null, null, null).size());
        m.put("notreplyquestions", notReplied(t));
        m.put("hasconcern", c.parent != null && st.follows(c.parent.id, t.id) ? 1 : 0);
        if (own) {
            m.put("token", t.token);
            m.put("tokencreatetime", t.tokencreatetime);
            m.put("tokenlifetime", 2592000);
            m.put("mobile", t.mobile);
            m.put("wechatnumber", t.wechatnumber);
            m.put("totalincome", t.totalincome);
            m.put("netincome", t.netincome);
        }
        return m;
    }

    private Map<String, Object> parentJson(Parent x, boolean own) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id);
        m.put("nickname", x.nickname);
        m.put("iconurl", url(x.iconurl));
        m.put("introduction", x.introduction);
        if (own) {
            m.put("token", x.token);
            m.put("tokencreatetime", x.tokencreatetime);
            m.put("wechatopenid", x.wechatopenid);
        }
        return m;
    }

    /** QuestionEntity keys, hascharge and hasrecommend for this caller. */
    private Map<String, Object> questionJson(Question x, Caller c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id);
        m.put("classid", x.classid);
        m.put("teacherid", x.teacherid);
        m.put("customerid", x.customerid);
        m.put("creatorid", x.customerid);
        m.put("updatorid", x.status == 1 ? x.teacherid : x.customerid);
        m.put("content", x.content);
        m.put("price", x.price);
        m.put("status", x.status);
        m.put("hasread", x.hasread);
        m.put("visible", 1);
        m.put("createtime", x.createtime);
        m.put("updatetime", x.updatetime == 0 ? x.createtime : x.updatetime);
        m.put("replyaudiourl", url(x.replyaudiourl));
        m.put("replyaudiolength", x.replyaudiolength);
        m.put("views", x.views);
        m.put("commends", x.commends);
        m.put("hascharge", hascharge(x, c));
        m.put("hasrecommend", c.parent != null && st.praised(c.parent.id, x.id) ? 1 : 0);
        Teacher t = st.teacher(x.teacherid);
        if (t != null) m.put("teacher", teacherJson(t, c, false));
        Parent asker = st.parent(x.customerid);
        if (asker != null) m.put("customer", parentJson(asker, false));
        SchoolClass k = st.schoolClass(x.classid);
        if (k != null) m.put("schoolClass", classJson(k));
        return m;
    }

    /** WeChat Pay order for the PayReq (PayBean); no payment is ever reported back here, so nothing is bought. */
    private Map<String, Object> order(Question x, Parent buyer, long now) throws Exception {
        String prepayid = "wx" + now + String.format("%06d", ++st.counter);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appid", "wxstandin");
        m.put("partnerid", "1900000109");
        m.put("prepayid", prepayid);
        m.put("noncestr", nonce);
        m.put("timestamp", "" + now);
        m.put("package", "Sign=WXPay");
        m.put("packageValue", "Sign=WXPay");
        // The signature is the uppercase MD5 of these fields alone, unlike WeChat Pay, where the
        // merchant's API key is appended as a key field before hashing.
        String signed = "appid=wxstandin&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepayid
                + "&timestamp=" + now;
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        m.put("sign", sign.toString());
        Map<String, Object> record = new LinkedHashMap<>(m);
        record.put("qid", x.id);
        record.put("customerid", buyer.id);
        record.put("total_fee", x.price);
        record.put("paid", false);
        st.orders.add(record);
        return m;
    }

    /** A teacher application (RegisterNewTeacherActivity): fields and five images kept, the account waits for review. */
    private Map<String, Object> apply(Map<String, String> p, Map<String, byte[]> files, long now) {
        int id = st.applications.size() + 1;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("classid", num(p.get("new_school_classid"), 0));
        m.put("nickname", p.get("new_nickname"));
        m.put("realname", p.get("new_realname"));
        m.put("mobile", p.get("new_mobile"));
        m.put("wechatnumber", p.get("new_wechatnumber"));
        m.put("introduction", p.get("new_introduction"));
        m.put("specials", p.get("new_specials"));
        for (String f : new String[]{"iconimg", "detailimg1", "detailimg2", "detailimg3", "detailimg4"}) {
            byte[] data = part(files, f);
            if (data == null) continue;
            boolean png = data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
            String path = "apply/" + id + "-" + f + (png ? ".png" : ".jpg");
            st.uploads.put(path, data);
            m.put(f.equals("iconimg") ? "iconurl" : f, url("/files/" + path));
        }
        m.put("status", 0);
        m.put("visible", 0);
        m.put("price", 0);
        m.put("createtime", now);
        m.put("updatetime", now);
        st.applications.add(m);
        Map<String, Object> r = ok(m);
        r.put("info", "申请已提交");
        return r;
    }

    // ---- files

    /** An uploaded file part; NanoHTTPD 2.3.1 appends the part's number to the name of every file part after the first. */
    private static byte[] part(Map<String, byte[]> files, String name) {
        if (files.containsKey(name)) return files.get(name);
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            if (e.getKey().startsWith(name) && e.getKey().substring(name.length()).matches("\\d+")) return e.getValue();
        }
        return null;
    }

    private Response file(String path) {
        byte[] data;
        synchronized (this) {
            data = st.uploads.get(path);
        }
        if (data == null && path.startsWith("voice/seed-") && path.endsWith(".mp3")) data = voice();
        if (data == null && !path.contains("..")) data = resource("backend/media/" + path);
        if (data == null) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found: " + path);
        String mime = path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendStandIn.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Two seconds of a 440 Hz tone as MP3 (22.05 kHz mono, 32 kbit/s), made once with jump3r. */
    private static synchronized byte[] voice() {
        if (voice == null) {
            int rate = 22050, samples = rate * 2;
            byte[] pcm = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                short v = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 6000);
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            LameEncoder enc = new LameEncoder(new AudioFormat(rate, 16, 1, true, false), 32, LameEncoder.CHANNEL_MODE_MONO,
                    LameEncoder.QUALITY_MIDDLE, false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[enc.getMP3BufferSize()];
            int step = enc.getPCMBufferSize();
            for (int i = 0; i < pcm.length; i += step) {
                out.write(buf, 0, enc.encodeBuffer(pcm, i, Math.min(step, pcm.length - i), buf));
            }
            out.write(buf, 0, enc.encodeFinish(buf));
            enc.close();
            voice = out.toByteArray();
        }
        return voice;
    }

    private static int num(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
