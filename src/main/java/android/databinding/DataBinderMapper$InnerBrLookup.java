package android.databinding;

 /**
  * Holds the table behind convertBrIdToString. The position of each name is its id.
  */
 class DataBinderMapper$InnerBrLookup {
  /**
   * Positions are the ids, so inserting or removing a name shifts every later id. Names run in
   * character-code order with "_all" at 0. Capitals sort before lowercase, so "sGroup" comes
   * before "sendId".
   */
  static String[] sKeys = new String[] {"_all", "accepted", "account", "accountName", "antenatal", "antenatalItem", "antenatalItems", "applying", "articleId", "articles", "assembleData", "attachName", "attachUrl", "attachment", "attachments", "attention", "avatar", "babyBirthday", "babyDesc", "babyInfo", "babyInfoEnable", "babyTall", "babyWeight", "background", "balance", "bbt", "birthday", "charge", "closed", "comment", "commentCount", "commented", "content", "contentImage", "createTime", "data", "date", "day", "department", "departments", "desc", "description", "disable", "displayAttachName", "displayTimeLeft", "doctorList", "doctorNum", "dotVisible", "endTime", "entity", "expand", "expandTitle", "fileName", "flowerCount", "fragment", "fromMenses", "fromOp", "headPortrait", "homeState", "hospital", "iconId", "id", "ideaWeight", "imgUrl", "initPosition", "inputLimit", "isDigest", "isMsgCommented", "item", "last", "lastBBT", "lastMeasureTime", "leftImage", "leftSwitchAvailable", "leucorrhea", "listener", "localUri", "makeLove", "mensesCycle", "mensesLength", "menstruationChecked", "menstruationComing", "menstruationDuration", "menu", "message", "messageCenterItem", "messageId", "milestone", "milestones", "model", "momDesc", "month", "msgExist", "msgId", "msgStateIcon", "msgType", "name", "netAvaliable", "news", "openType", "order", "ovulation", "ovulationDuration", "position", "preBorn", "preDate", "preState", "preWeight", "prebornday", "pregnancy", "pregnancyWeight", "pregnant", "pregnantData", "presenter", "priceUrl", "promote", "pushType", "read", "readed", "remark", "remoteUri", "reply", "replyTime", "result", "rightDesc", "rightSwitchAvailable", "ruleDrawable", "sGroup", "sendId", "serviceGroup", "serviceId", "serviceMenu", "serviceMonth", "specialty", "state", "stateBgid", "stateRStrId", "stateTextid", "subDay", "subscribe", "suspendDesc", "suspendTime", "syncId", "tabIndicator", "timeLeft", "tip", "title", "titleBabyName", "titleTip", "today", "toolClickListener", "type", "typeName", "uncomfortable", "unread", "upTime", "url", "userName", "viewModel", "vip", "week", "weekDesc", "weeklyDetailItem", "weight", "weightEntity", "year", "youzanUrl"};

  /**
   * Private, so the class is never instantiated and is used only through its static table.
   */
  private DataBinderMapper$InnerBrLookup() {
  }
}
