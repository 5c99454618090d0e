/*
 * Declares remote endpoints as annotated interface methods, where each @Param gives the request
 * name for its argument and RequestFactory.create turns the interface into a callable object, as
 * RecommendationSource does for getSuggest. @Post methods return a StatusInfo, which
 * RecommendationSource checks is a JsonResponse before reading its JSON. @Url methods return a
 * plain String instead. Most calls carry the account token as access_token.
 */
package com.sellarel.cloud.pregnancy;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;
import com.sellarel.framework.request.annotation.Url;

public interface PregnancyService {

	@Post("/api/bannerList")
	StatusInfo getBannerList();

	@Post("/api/babyList")
	StatusInfo getBabyList(@Param(name = "access_token") String access_token);

	/**
	 * Posts to the same path as getBabyList; the only difference is the extra filter field.
	 */
	@Post("/api/babyList")
	StatusInfo getFilteredBabyList(@Param(name = "access_token") String access_token,
								   @Param(name = "filter") Integer filter);

	@Post("/api/dailyNote")
	StatusInfo getDailyNote(@Param(name = "access_token") String access_token,
							@Param(name = "date") String date);

	/**
	 * The Java names weekly and monthly are sent under the request names week and month.
	 */
	@Post("/api/dailyNote2")
	StatusInfo getDailyNoteByWeek(@Param(name = "access_token") String access_token,
								  @Param(name = "week") String weekly,
								  @Param(name = "month") String monthly);

	/**
	 * editBaby and createBaby both post to /api/babyEdit: edit identifies the baby by babyid,
	 * while create sends iscreate and no id. The Java parameter remove goes out under the request
	 * name delete.
	 */
	@Post("/api/babyEdit")
	StatusInfo editBaby(@Param(name = "access_token") String access_token,
						@Param(name = "babyid") String babyid,
						@Param(name = "up_data") String up_data,
						@Param(name = "avatar") String avatar,
						@Param(name = "activated") String activated,
						@Param(name = "delete") String remove);

	@Url("/app/pregList")
	String getPregnancyList(@Param(name = "day") int day);

	/**
	 * syncid is a primitive int here and in the other peek calls, so it cannot be passed as null.
	 */
	@Url("/app/peekCurve")
	String getPeekCurve(@Param(name = "syncid") int syncid,
			@Param(name = "type") String type);

	@Url("/app/peekBabyCurve")
	String getPeekBabyCurve(@Param(name = "access_token") String access_token,
			@Param(name = "syncid") int syncid,
			@Param(name = "type") String type, @Param(name = "babyid") int id);

	@Post("/api/mensesStats")
	StatusInfo getMensesStats(@Param(name = "access_token") String access_token);

	/**
	 * RecommendationSource calls this with type null and the current account's token, or an empty
	 * token when no account is logged in.
	 */
	@Post("/api/suggest")
	StatusInfo getSuggest(
			@Param(name = "access_token") String access_token,
			@Param(name = "type") String type);

	@Post("/api/babyEdit")
	StatusInfo createBaby(@Param(name = "access_token") String access_token,
						  @Param(name = "up_data") String up_data,
						  @Param(name = "iscreate") String iscreate);

	@Url("/app/peekHistory")
	String getPeekHistory(@Param(name = "access_token") String access_token,
			@Param(name = "syncid") int syncid,
			@Param(name = "type") String type, @Param(name = "babyid") int id);

	@Post("/api/precheckList")
	StatusInfo getPrecheckList(@Param(name = "access_token") String access_token);

	@Post("/api/suggest2")
	StatusInfo getSuggest2(@Param(name = "access_token") String access_token,
						   @Param(name = "type") String type);

	@Post("/api/calendar")
	StatusInfo getCalendar(@Param(name = "access_token") String access_token,
						   @Param(name = "date") String date);
}
