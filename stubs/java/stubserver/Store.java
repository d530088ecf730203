/* Part of the server stand-in (the app's server cannot be had here): the data it holds in memory,
 * read from stubs/seed.json, and the work each WebApi path does on it. Field names are those of the
 * seed file and of the app's beans. */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Store {

    static class User {
        int ID;
        String UNAME;
        String PHONE;
        String PWD;
        String SIGN;
    }

    static class Bank {
        int TID;
        String TKNAME;
        int ISSF;
        double TMONEY;
        long CTIME;
        int SHOUC;
    }

    static class Question {
        int ID;
        int TKID;
        int TTYPE;
        String TTITLE;
        String OPTIONSE1, OPTIONSE2, OPTIONSE3, OPTIONSE4, OPTIONSE5, OPTIONSE6;
        String ANSWER;
        String ANALTSIS;
        String QUEIMG;
        String ANSIMG;
    }

    static class Notice {
        int TZID;
        String TZTITLE;
        String TZCONTENT;
        long CTIME;
        String FILE;
    }

    static class Order {
        int ORDERNUM;
        int TKID;
        int PERID;
        double ORDERMONEY;
        int STA;
        long PAYTIME;
    }

    /** A user's mark on a bank, question or notice (collected, wrong, read). */
    static class Mark {
        int PERID;
        int ID;

        Mark() {
        }

        Mark(int perid, int id) {
            PERID = perid;
            ID = id;
        }
    }

    static class Progress {
        int PERID;
        int TKID;
        int JD;
    }

    /** Banks made from a name pattern: ids firstId.., each with questionsEach sums. */
    static class BankRule {
        int firstId;
        int count;
        String TKNAME;
        long CTIME;
        int questionsEach;
        String TTITLE;
    }

    /** Sum questions (single choice) made for one bank: TTITLE holds two %d. */
    static class QuestionRule {
        int TKID;
        int count;
        String TTITLE;
    }

    static class NoticeRule {
        int count;
        String TZTITLE;
        String TZCONTENT;
        long CTIME;
        long step;
    }

    List<User> users;
    List<Bank> banks;
    BankRule generatedBanks;
    List<Question> questions;
    List<QuestionRule> generatedQuestions;
    List<Notice> notices;
    NoticeRule generatedNotices;
    List<Order> orders;
    List<Mark> collectedBanks;
    List<Mark> collectedQuestions;
    List<Mark> errors;
    List<Mark> reads;
    List<Progress> progress;

    /** Fills in what the seed leaves to rules (banks, questions, notices made from patterns). */
    void prepare() {
        if (collectedBanks == null) collectedBanks = new ArrayList<>();
        if (collectedQuestions == null) collectedQuestions = new ArrayList<>();
        if (errors == null) errors = new ArrayList<>();
        if (reads == null) reads = new ArrayList<>();
        if (progress == null) progress = new ArrayList<>();
        if (orders == null) orders = new ArrayList<>();
        if (notices == null) notices = new ArrayList<>();
        int nextId = 0;
        for (Question q : questions) {
            nextId = Math.max(nextId, q.ID);
        }
        if (generatedQuestions != null) {
            for (QuestionRule rule : generatedQuestions) {
                for (int i = 0; i < rule.count; i++) {
                    questions.add(sum(++nextId, rule.TKID, rule.TTITLE, i));
                }
            }
        }
        if (generatedBanks != null) {
            for (int i = 0; i < generatedBanks.count; i++) {
                Bank bank = new Bank();
                bank.TID = generatedBanks.firstId + i;
                bank.TKNAME = String.format(generatedBanks.TKNAME, i + 1);
                bank.CTIME = generatedBanks.CTIME + i * 3600000L;
                bank.SHOUC = i % 5;
                banks.add(bank);
                for (int k = 0; k < generatedBanks.questionsEach; k++) {
                    questions.add(sum(++nextId, bank.TID, generatedBanks.TTITLE, i * 7 + k));
                }
            }
            banks.sort(Comparator.comparingInt(b -> b.TID));
        }
        if (generatedNotices != null) {
            int tz = 0;
            for (Notice n : notices) {
                tz = Math.max(tz, n.TZID);
            }
            for (int i = 0; i < generatedNotices.count; i++) {
                Notice n = new Notice();
                n.TZID = ++tz;
                n.TZTITLE = String.format(generatedNotices.TZTITLE, i + 1);
                n.TZCONTENT = generatedNotices.TZCONTENT;
                n.CTIME = generatedNotices.CTIME + i * generatedNotices.step;
                notices.add(n);
            }
        }
        notices.sort((a, b) -> Long.compare(b.CTIME, a.CTIME));
    }

    /** A single-choice sum a + b: options are the sum and three near misses, the right one at n % 4. */
    private static Question sum(int id, int tkid, String title, int n) {
        int a = 10 + (n * 37 + tkid * 11) % 80;
        int b = 5 + (n * 53 + tkid * 7) % 60;
        int r = a + b;
        List<String> options = new ArrayList<>();
        options.add("" + (r + 1));
        options.add("" + (r - 1));
        options.add("" + (r + 10));
        int right = n % 4;
        options.add(right, "" + r);
        Question q = new Question();
        q.ID = id;
        q.TKID = tkid;
        q.TTYPE = 1;
        q.TTITLE = String.format(title, a, b);
        q.OPTIONSE1 = options.get(0);
        q.OPTIONSE2 = options.get(1);
        q.OPTIONSE3 = options.get(2);
        q.OPTIONSE4 = options.get(3);
        q.ANSWER = "" + "ABCD".charAt(right);
        q.ANALTSIS = a + " + " + b + " = " + r;
        return q;
    }

    // ---------------------------------------------------------------- answers

    static String date(long millis) {
        return millis == 0 ? "" : "/Date(" + millis + ")/";
    }

    static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> list(List<?> all, int pi, int pz) {
        Map<String, Object> m = answer(1, "成功");
        m.put("count", all.size());
        m.put("data", page(all, pi, pz));
        return m;
    }

    static <T> List<T> page(List<T> all, int pi, int pz) {
        if (pz <= 0) {
            return all;
        }
        long from = (long) (Math.max(pi, 1) - 1) * pz;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pz)));
    }

    /** Request parameters, looked up by exact name first, then ignoring case ("Perid" / "perid"). */
    static class Params {
        final Map<String, String> map;

        Params(Map<String, String> map) {
            this.map = map;
        }

        String str(String name) {
            String v = map.get(name);
            if (v == null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(name)) {
                        return e.getValue();
                    }
                }
            }
            return v == null ? "" : v;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    // ---------------------------------------------------------------- lookups

    User user(int id) {
        for (User u : users) {
            if (u.ID == id) return u;
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.PHONE.equals(phone)) return u;
        }
        return null;
    }

    Bank bank(int id) {
        for (Bank b : banks) {
            if (b.TID == id) return b;
        }
        return null;
    }

    Question question(int id) {
        for (Question q : questions) {
            if (q.ID == id) return q;
        }
        return null;
    }

    Order order(int num) {
        for (Order o : orders) {
            if (o.ORDERNUM == num) return o;
        }
        return null;
    }

    static boolean has(List<Mark> marks, int perid, int id) {
        for (Mark m : marks) {
            if (m.PERID == perid && m.ID == id) return true;
        }
        return false;
    }

    static void set(List<Mark> marks, int perid, int id, boolean on) {
        if (on && !has(marks, perid, id)) {
            marks.add(new Mark(perid, id));
        } else if (!on) {
            marks.removeIf(m -> m.PERID == perid && m.ID == id);
        }
    }

    int questionCount(int tkid) {
        int n = 0;
        for (Question q : questions) {
            if (q.TKID == tkid) n++;
        }
        return n;
    }

    boolean bought(int perid, int tkid) {
        for (Order o : orders) {
            if (o.PERID == perid && o.TKID == tkid && o.STA == 2) return true;
        }
        return false;
    }

    int shouc(Bank b) {
        int n = b.SHOUC;
        for (Mark m : collectedBanks) {
            if (m.ID == b.TID) n++;
        }
        return n;
    }

    /** Questions of one user's marks (collected or wrong) in one bank (tkid <= 0: all banks). */
    int markedIn(List<Mark> marks, int perid, int tkid) {
        int n = 0;
        for (Mark m : marks) {
            Question q = question(m.ID);
            if (m.PERID == perid && q != null && (tkid <= 0 || q.TKID == tkid)) n++;
        }
        return n;
    }

    Progress progress(int perid, int tkid) {
        for (Progress p : progress) {
            if (p.PERID == perid && p.TKID == tkid) return p;
        }
        return null;
    }

    Map<String, Object> bankItem(Bank b, int perid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TID", b.TID);
        m.put("TKNAME", b.TKNAME);
        m.put("TNUM", questionCount(b.TID));
        m.put("SHOUC", shouc(b));
        m.put("ISSC", has(collectedBanks, perid, b.TID) ? 1 : 0);
        m.put("ISSF", b.ISSF);
        m.put("ISBUY", b.ISSF == 1 && bought(perid, b.TID) ? 1 : 0);
        m.put("TMONEY", b.TMONEY);
        m.put("CTIME", date(b.CTIME));
        return m;
    }

    Map<String, Object> questionItem(Question q, int perid) {
        Bank b = bank(q.TKID);
        int issf = b == null ? 0 : b.ISSF;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", q.ID);
        m.put("TKID", q.TKID);
        m.put("TTITLE", q.TTITLE);
        m.put("TTYPE", q.TTYPE);
        m.put("ANALTSIS", q.ANALTSIS);
        m.put("ISSC", has(collectedQuestions, perid, q.ID) ? 1 : 0);
        m.put("ISSF", issf);
        m.put("ISBUY", issf == 1 && bought(perid, q.TKID) ? 1 : 0);
        m.put("QUEIMG", q.QUEIMG);
        m.put("ANSIMG", q.ANSIMG);
        m.put("OPTIONSE1", q.OPTIONSE1);
        m.put("OPTIONSE2", q.OPTIONSE2);
        m.put("OPTIONSE3", q.OPTIONSE3);
        m.put("OPTIONSE4", q.OPTIONSE4);
        m.put("OPTIONSE5", q.OPTIONSE5);
        m.put("OPTIONSE6", q.OPTIONSE6);
        m.put("ANSWER", q.ANSWER);
        return m;
    }

    /** tp <= 0: every type; tkid <= 0: every bank; an empty name matches all. */
    private boolean matches(Question q, int tkid, int tp, String tname) {
        return (tkid <= 0 || q.TKID == tkid) && (tp <= 0 || q.TTYPE == tp)
                && (tname.isEmpty() || q.TTITLE.contains(tname));
    }

    private List<Map<String, Object>> markedQuestions(List<Mark> marks, Params p) {
        int perid = p.num("perid", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Mark m : marks) {
            Question q = question(m.ID);
            if (m.PERID == perid && q != null && matches(q, p.num("tkid", 0), p.num("tp", 0), p.str("tname"))) {
                out.add(questionItem(q, perid));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- the WebApi paths

    /** Answers one WebApi call (name = last path segment, upper case); null if there is no such call. */
    Map<String, Object> call(String name, Params p, String md5Zero) {
        int perid = p.num("perid", -1);
        switch (name) {
            case "GETUSERLOGIN": {
                User u = userByPhone(p.str("uname"));
                if (u == null || !u.PWD.equals(p.str("pwd"))) {
                    return answer(0, "用户名或密码错误");
                }
                u.SIGN = p.str("sign");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ID", u.ID);
                data.put("UNAME", u.UNAME);
                data.put("PHONE", u.PHONE);
                data.put("SIGN", u.SIGN);
                Map<String, Object> m = answer(1, "登录成功");
                m.put("data", data);
                return m;
            }
            case "GETLOGINSTA": {
                User u = user(perid);
                if (u == null) {
                    return answer(0, "用户不存在");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("SIGN", u.SIGN == null ? "" : u.SIGN);
                Map<String, Object> m = answer(1, "成功");
                m.put("data", data);
                return m;
            }
            case "CHECKUSER":
                return userByPhone(p.str("phone")) == null ? answer(1, "手机号码可以注册") : answer(0, "手机号码已注册");
            case "USERREGIST": {
                if (userByPhone(p.str("uname")) != null) {
                    return answer(0, "手机号码已注册");
                }
                User u = new User();
                for (User other : users) {
                    u.ID = Math.max(u.ID, other.ID);
                }
                u.ID++;
                u.PHONE = p.str("uname");
                u.UNAME = p.str("nname");
                u.PWD = p.str("pwd");
                u.SIGN = "";
                users.add(u);
                return answer(1, "注册成功");
            }
            case "UPUNAME": {
                User u = user(perid);
                if (u == null) {
                    return answer(0, "用户不存在");
                }
                u.UNAME = p.str("Uname");
                return answer(1, "修改成功");
            }
            case "UPPWD": {
                User u = userByPhone(p.str("uname"));
                if (u == null) {
                    return answer(0, "用户不存在");
                }
                // oldpwd md5_16("0") is the find-password reset (after the SMS code); else it must match
                if (!p.str("oldpwd").equals(md5Zero) && !p.str("oldpwd").equals(u.PWD)) {
                    return answer(0, "原密码错误");
                }
                u.PWD = p.str("newpwd");
                return answer(1, "修改成功");
            }
            case "GETTKLIST": {
                int tp = p.num("tp", -1);
                String tname = p.str("tname");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Bank b : banks) {
                    if ((tp < 0 || b.ISSF == tp) && (tname.isEmpty() || b.TKNAME.contains(tname))) {
                        all.add(bankItem(b, perid));
                    }
                }
                return list(all, p.num("pi", 1), p.num("pz", 20));
            }
            case "GETHOTTKLIST": {
                List<Bank> sorted = new ArrayList<>(banks);
                sorted.sort((a, b) -> shouc(b) - shouc(a));
                List<Map<String, Object>> all = new ArrayList<>();
                for (Bank b : sorted.subList(0, Math.min(10, sorted.size()))) {
                    all.add(bankItem(b, perid));
                }
                return list(all, 1, 0);
            }
            case "GETMYTKLIST": {
                int tp = p.num("tp", 0);
                String tname = p.str("tname");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Bank b : banks) {
                    boolean mine;
                    if (tp == 0) {
                        mine = progress(perid, b.TID) != null || markedIn(errors, perid, b.TID) > 0;
                    } else if (tp == 1) {
                        mine = has(collectedBanks, perid, b.TID);
                    } else {
                        mine = b.ISSF == 1 && bought(perid, b.TID);
                    }
                    if (mine && (tname.isEmpty() || b.TKNAME.contains(tname))) {
                        all.add(bankItem(b, perid));
                    }
                }
                return list(all, p.num("pi", 1), p.num("pz", 20));
            }
            case "TIINFO": {
                Bank b = bank(p.num("tkid", -1));
                if (b == null) {
                    return answer(0, "题库不存在");
                }
                Map<String, Object> info = bankItem(b, perid);
                Map<Integer, Integer> types = new TreeMap<>();
                for (Question q : questions) {
                    if (q.TKID == b.TID) types.merge(q.TTYPE, 1, Integer::sum);
                }
                List<Map<String, Object>> titp = new ArrayList<>();
                for (Map.Entry<Integer, Integer> e : types.entrySet()) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("TTYPE", e.getKey());
                    t.put("TNUM", e.getValue());
                    titp.add(t);
                }
                Map<String, Object> m = answer(1, "成功");
                m.put("TKINFO", info);
                m.put("titp", titp);
                m.put("ERROR", markedIn(errors, perid, b.TID));
                m.put("SCT", markedIn(collectedQuestions, perid, b.TID));
                m.put("issc", has(collectedBanks, perid, b.TID) ? 1 : 0);
                return m;
            }
            case "GETTIBANKLIST": {
                int tid = p.num("tid", -1);
                List<Map<String, Object>> all = new ArrayList<>();
                for (Question q : questions) {
                    if ((tid <= 0 || q.ID == tid) && matches(q, p.num("tkid", 0), p.num("tp", 0), p.str("tname"))) {
                        all.add(questionItem(q, perid));
                    }
                }
                return list(all, p.num("pi", 1), p.num("pz", 20));
            }
            case "SCTK": {
                if (bank(p.num("tkid", -1)) == null) {
                    return answer(0, "题库不存在");
                }
                boolean on = p.num("sta", 0) == 1;
                set(collectedBanks, perid, p.num("tkid", -1), on);
                return answer(1, on ? "收藏成功" : "取消收藏成功");
            }
            case "SCTI": {
                if (question(p.num("tid", -1)) == null) {
                    return answer(0, "题目不存在");
                }
                boolean on = p.num("sta", 0) == 1;
                set(collectedQuestions, perid, p.num("tid", -1), on);
                return answer(1, on ? "收藏成功" : "取消收藏成功");
            }
            case "GETSCTILIST":
                return list(markedQuestions(collectedQuestions, p), p.num("pi", 1), p.num("pz", 20));
            case "INERRORTI": {
                if (question(p.num("tid", -1)) == null) {
                    return answer(0, "题目不存在");
                }
                set(errors, perid, p.num("tid", -1), true);
                return answer(1, "已加入错题集");
            }
            case "GETERRORTILIST":
                return list(markedQuestions(errors, p), p.num("pi", 1), p.num("pz", 20));
            case "DELETEERRORTI":
                set(errors, perid, p.num("tid", -1), false);
                return answer(1, "移除成功");
            case "DELERRORTI":
            case "DELSCTK": {
                int tkid = p.num("tkid", -1);
                List<Mark> marks = name.equals("DELERRORTI") ? errors : collectedQuestions;
                marks.removeIf(m -> {
                    Question q = question(m.ID);
                    return m.PERID == perid && q != null && q.TKID == tkid;
                });
                return answer(1, "清理完成");
            }
            case "SAVEJD": {
                int tkid = p.num("tkid", -1);
                Progress pr = progress(perid, tkid);
                if (pr == null) {
                    pr = new Progress();
                    pr.PERID = perid;
                    pr.TKID = tkid;
                    progress.add(pr);
                }
                pr.JD = p.num("tinum", 0);
                return answer(1, "保存成功");
            }
            case "GETJD": {
                Progress pr = progress(perid, p.num("tkid", -1));
                Bank b = bank(p.num("tkid", -1));
                if (pr == null || b == null) {
                    return answer(0, "暂无练习进度");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("TKID", b.TID);
                data.put("TKNAME", b.TKNAME);
                data.put("TKNUM", questionCount(b.TID));
                data.put("JD", pr.JD);
                Map<String, Object> m = answer(1, "成功");
                m.put("data", data);
                return m;
            }
            case "UPORDER": {
                Bank b = bank(p.num("TKID", -1));
                if (b == null) {
                    return answer(0, "题库不存在");
                }
                Order o = new Order();
                for (Order other : orders) {
                    o.ORDERNUM = Math.max(o.ORDERNUM, other.ORDERNUM);
                }
                o.ORDERNUM = Math.max(o.ORDERNUM, 10000) + 1;
                o.TKID = b.TID;
                o.PERID = p.num("PERID", -1);
                o.ORDERMONEY = b.TMONEY;
                o.STA = 1;
                orders.add(o);
                Map<String, Object> m = answer(1, "下单成功");
                m.put("ordernum", o.ORDERNUM);
                return m;
            }
            case "PAYMONEY": {
                Order o = order(p.num("oid", -1));
                if (o == null) {
                    return answer(0, "订单不存在");
                }
                Bank b = bank(o.TKID);
                String subject = b == null ? "题库" : b.TKNAME;
                Map<String, Object> m = answer(1, "成功");
                if (p.num("ptp", 1) == 1) {
                    m.put("data", "out_trade_no=" + o.ORDERNUM + "&subject=" + subject
                            + "&total_amount=" + o.ORDERMONEY + "&product_code=QUICK_MSECURITY_PAY");
                } else {
                    Map<String, Object> wx = new LinkedHashMap<>();
                    wx.put("appid", "stubappid");
                    wx.put("partnerid", "stubpartner");
                    wx.put("prepayid", "wx" + o.ORDERNUM);
                    wx.put("package", "Sign=WXPay");
                    wx.put("noncestr", "n" + o.ORDERNUM);
                    wx.put("timestamp", "" + o.ORDERNUM);
                    wx.put("sign", "stubsign" + o.ORDERNUM);
                    wx.put("out_trade_no", "" + o.ORDERNUM);
                    m.put("data", QuizServer.GSON.toJson(wx));
                }
                return m;
            }
            case "GETORDER": {
                int sta = p.num("sta", 2);
                List<Order> mine = new ArrayList<>();
                for (Order o : orders) {
                    if (o.PERID == perid && o.STA == sta) mine.add(o);
                }
                mine.sort((a, b) -> Long.compare(b.PAYTIME, a.PAYTIME));
                List<Map<String, Object>> all = new ArrayList<>();
                for (Order o : mine) {
                    Bank b = bank(o.TKID);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("ORDERNUM", o.ORDERNUM);
                    item.put("TKID", o.TKID);
                    item.put("TKNAME", b == null ? "" : b.TKNAME);
                    item.put("ORDERMONEY", o.ORDERMONEY);
                    item.put("PAYTIME", date(o.PAYTIME));
                    item.put("STA", o.STA);
                    all.add(item);
                }
                return list(all, p.num("pi", 1), p.num("pz", 20));
            }
            case "GETTZGG": {
                String title = p.str("a");
                int limit = p.num("limit", 10);
                List<Map<String, Object>> all = new ArrayList<>();
                for (Notice n : notices) {
                    if (title.isEmpty() || n.TZTITLE.contains(title)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("ID", n.TZID);
                        item.put("TZID", n.TZID);
                        item.put("GETID", perid);
                        item.put("ISREAD", has(reads, perid, n.TZID) ? 1 : 0);
                        item.put("UTYPE", 5);
                        item.put("GETTIME", date(n.CTIME));
                        item.put("TZTITLE", n.TZTITLE);
                        item.put("HM", "100000");
                        item.put("TZCONTENT", n.TZCONTENT);
                        item.put("CTIME", date(n.CTIME));
                        item.put("VITME", "/Date(-62135596800000)/");
                        all.add(item);
                    }
                }
                Map<String, Object> m = list(all, p.num("page", 1), limit);
                m.put("totalPage", limit <= 0 ? 1 : (all.size() + limit - 1) / limit);
                m.put("PageNum", p.num("page", 1));
                m.put("PageSize", limit);
                m.put("sum", null);
                return m;
            }
            default:
                return null;
        }
    }

    Notice notice(int tzid) {
        for (Notice n : notices) {
            if (n.TZID == tzid) return n;
        }
        return null;
    }

    /** Attachment names (the part after /UpLoadFiles/) that the notices link to. */
    List<String> files() {
        List<String> out = new ArrayList<>();
        for (Notice n : notices) {
            if (n.FILE != null && !n.FILE.isEmpty()) out.add(n.FILE);
        }
        return Collections.unmodifiableList(out);
    }
}
