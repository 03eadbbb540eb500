package com.lorrilix.client.data;

import java.util.List;

public class VoteDetails {
	private String viid;
	private String viname;
	private String nickname;
	private String time;
	private String starttime;
	private String endtime;
	private int vimax;
	private int vimin;
	private int viupdate;
	private String des;
	private String state;
	private String result;
	private List<VoteChoices> voteChoicesArray;

	public String getViid() {
		return viid;
	}

	public void setViid(String viid) {
		this.viid = viid;
	}

	public String getViname() {
		return viname;
	}

	public void setViname(String viname) {
		this.viname = viname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getVimax() {
		return vimax;
	}

	public void setVimax(int vimax) {
		this.vimax = vimax;
	}

	public int getVimin() {
		return vimin;
	}

	public void setVimin(int vimin) {
		this.vimin = vimin;
	}

	public int getViupdate() {
		return viupdate;
	}

	public void setViupdate(int viupdate) {
		this.viupdate = viupdate;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<VoteChoices> getVoteChoicesArray() {
		return voteChoicesArray;
	}

	public void setVoteChoicesArray(List<VoteChoices> voteChoicesArray) {
		this.voteChoicesArray = voteChoicesArray;
	}

	/**
	 * One option of the vote.
	 */
	public static class VoteChoices {
		private String vtid;
		private String vtname;
		private String url;

		public String getVtid() {
			return vtid;
		}

		public void setVtid(String vtid) {
			this.vtid = vtid;
		}

		public String getVtname() {
			return vtname;
		}

		public void setVtname(String vtname) {
			this.vtname = vtname;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
