/*
 * Plain holder of room details: chat, video and payment server addresses, images, room id, sex,
 * state, visit count, levels, nick name and user id, each with a getter and setter. The levels,
 * state and visit count are int, while room id and user id are text.
 */
package com.rentenia.bmhshuihulu.showing;

import com.rentenia.bmhshuihulu.BaseEntity3;

public class ShowMainEntity extends BaseEntity3 {
	
    private int AnchorLevel;
    private String ChatServer;
    private String HeadImgURL;
    private String PayXiuBiServer;
    private String PosterImg;
    private String PosterImg2;
    private String RoomId;
    private String Sex;
    private int State;
    private String VideoServer;
    private int VisitNum;
    private int WealthLevel;
	private String nickName;
	private String userId;
    
        
	public int getAnchorLevel() {
		return AnchorLevel;
	}
	public String getChatServer() {
		return ChatServer;
	}
	public String getHeadImgURL() {
		return HeadImgURL;
	}
	public String getNickName() {
		return nickName;
	}
	/**
	 * The int argument is not read. Returns nickName when it has at most 4 characters, otherwise
	 * its first 4 followed by "..", so "abcdefg" gives "abcd..". nickName must be non-null, or
	 * length() throws.
	 */
	public String getNickName(int i) {
		
		String result=nickName;
		if (nickName.length()>4) {
			result = nickName.substring(0, 4)+"..";
		}
		
		return result;
	}

	public String getPayXiuBiServer() {
		return PayXiuBiServer;
	}
	public String getPosterImg() {
		return PosterImg;
	}
	public String getPosterImg2() {
		return PosterImg2;
	}
	public String getRoomId() {
		return RoomId;
	}
	public String getSex() {
		return Sex;
	}
	public int getState() {
		return State;
	}
	public String getUserId() {
		return userId;
	}
	public String getVideoServer() {
		return VideoServer;
	}
	public int getVisitNum() {
		return VisitNum;
	}
	public int getWealthLevel() {
		return WealthLevel;
	}
	public void setAnchorLevel(int anchorLevel) {
		AnchorLevel = anchorLevel;
	}
	public void setChatServer(String chatServer) {
		ChatServer = chatServer;
	}
	public void setHeadImgURL(String headImgURL) {
		HeadImgURL = headImgURL;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPayXiuBiServer(String payXiuBiServer) {
		PayXiuBiServer = payXiuBiServer;
	}
	public void setPosterImg(String posterImg) {
		PosterImg = posterImg;
	}
	public void setPosterImg2(String posterImg2) {
		PosterImg2 = posterImg2;
	}
	public void setRoomId(String roomId) {
		RoomId = roomId;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public void setState(int state) {
		State = state;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVideoServer(String videoServer) {
		VideoServer = videoServer;
	}
	public void setVisitNum(int visitNum) {
		VisitNum = visitNum;
	}
	public void setWealthLevel(int wealthLevel) {
		WealthLevel = wealthLevel;
	}
    
    
}
