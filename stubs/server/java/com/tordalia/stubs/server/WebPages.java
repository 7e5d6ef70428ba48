// Stand-in for the backend's web pages that the app's WebViews open: plain HTML computed from the
// state. /pages/static/{key} (texts of section "pages", e.g. help_service_url = static/serviceitem),
// /pages/news/{infoId}, /pages/questionnaire/{quesRecordId} (a form; posting it records the
// answers) and /pages/violation?lpno= (a plate's tickets). Commands hand out these URLs with
// req.server.pageUrl("news/" + id) and the like.
package com.tordalia.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class WebPages implements Registry.Area {

	@Override
	public void register(Registry r) {
		r.page("static", WebPages::staticPage);
		r.page("news", WebPages::news);
		r.page("questionnaire", WebPages::questionnaire);
		r.page("violation", WebPages::violation);
	}

	static String staticPage(WebRequest w) {
		JsonObject pages = w.store.section("pages");
		if (!pages.has(w.rest) || !pages.get(w.rest).isJsonObject()) {
			return null;
		}
		JsonObject p = pages.getAsJsonObject(w.rest);
		StringBuilder b = new StringBuilder();
		for (String para : Json.str(p, "text").split("\n")) {
			b.append("<p>").append(WebRequest.esc(para)).append("</p>");
		}
		return WebRequest.html(Json.str(p, "title"), b.toString());
	}

	static String news(WebRequest w) {
		JsonObject n = w.store.first("news", "infoId", w.rest);
		if (n == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append("<p class=\"meta\">").append(WebRequest.esc(Json.str(n, "author"))).append(' ')
				.append(WebRequest.esc(Json.str(n, "date"))).append("</p>");
		for (String para : Json.str(n, "content").split("\n")) {
			b.append("<p>").append(WebRequest.esc(para)).append("</p>");
		}
		return WebRequest.html(Json.str(n, "title"), b.toString());
	}

	/** GET marks the questionnaire opened and shows its form; POST stores the answers q0, q1, ... */
	static String questionnaire(WebRequest w) {
		JsonObject q = w.store.first("questionnaires", "quesRecordId", w.rest);
		if (q == null) {
			return null;
		}
		q.addProperty("isOpen", "1");
		String title = Json.str(q, "questionnaireTitle");
		if ("POST".equals(w.method)) {
			JsonObject answers = new JsonObject();
			int i = 0;
			for (JsonElement ignored : Json.arr(q, "questions")) {
				if (w.get("q" + i).isEmpty()) {
					return WebRequest.html(title, "<p>请回答全部问题</p><p><a href=\"" + WebRequest.esc(w.rest) + "\">返回</a></p>");
				}
				answers.addProperty("q" + i, w.get("q" + i));
				i++;
			}
			q.add("answers", answers);
			q.addProperty("answerTime", Request.now());
			return WebRequest.html(title, "<p>提交成功，感谢您的参与！</p>");
		}
		if (q.has("answers")) {
			return WebRequest.html(title, "<p>您已完成本问卷，感谢您的参与！</p>");
		}
		StringBuilder b = new StringBuilder("<p>").append(WebRequest.esc(Json.str(q, "msg"))).append("</p><form method=\"post\">");
		int i = 0;
		for (JsonElement e : Json.arr(q, "questions")) {
			JsonObject question = e.getAsJsonObject();
			b.append("<fieldset><legend>").append(i + 1).append(". ").append(WebRequest.esc(Json.str(question, "title"))).append("</legend>");
			for (String option : Model.strings(Json.arr(question, "options"))) {
				b.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(WebRequest.esc(option))
						.append("\">").append(WebRequest.esc(option)).append("</label><br>");
			}
			b.append("</fieldset>");
			i++;
		}
		return WebRequest.html(title, b.append("<button type=\"submit\">提交</button></form>").toString());
	}

	static String violation(WebRequest w) {
		String lpno = w.get("lpno").toUpperCase();
		StringBuilder b = new StringBuilder("<form method=\"get\"><input name=\"lpno\" value=\"").append(WebRequest.esc(lpno))
				.append("\" placeholder=\"车牌号\"><button type=\"submit\">查询</button></form>");
		if (!lpno.isEmpty()) {
			int n = 0;
			b.append("<table><tr><th>时间</th><th>地点</th><th>违章行为</th><th>罚款</th><th>扣分</th></tr>");
			for (JsonObject v : w.store.rows("violations")) {
				if (Json.str(v, "lpno").equalsIgnoreCase(lpno)) {
					n++;
					b.append("<tr><td>").append(WebRequest.esc(Json.str(v, "when"))).append("</td><td>")
							.append(WebRequest.esc(Json.str(v, "where"))).append("</td><td>").append(WebRequest.esc(Json.str(v, "why")))
							.append("</td><td>").append(WebRequest.esc(Json.str(v, "fines"))).append("</td><td>")
							.append(WebRequest.esc(Json.str(v, "points"))).append("</td></tr>");
				}
			}
			b.append("</table><p>").append(n == 0 ? "恭喜，暂无违章记录" : "共" + n + "条违章记录").append("</p>");
		}
		return WebRequest.html("违章查询", b.toString());
	}
}
