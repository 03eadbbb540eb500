package com.lorrilix.client.data;

import java.util.ArrayList;

/**
 * The members or fans of an association. httpResult is "ok" after a good reply, else the server's
 * message.
 */
public class AssociationMemberOrFansData {
	private ArrayList<AssociationMemberOrFans> array = new ArrayList<AssociationMemberOrFans>();
	private String httpResult;

	public ArrayList<AssociationMemberOrFans> getArray() {
		return array;
	}

	public void addArray(AssociationMemberOrFans item) {
		array.add(item);
	}

	public String getHttpResult() {
		return httpResult;
	}

	public void setHttpResult(String httpResult) {
		this.httpResult = httpResult;
	}

	/**
	 * One member or fan. identity is "-1" when the server gave none.
	 */
	public static class AssociationMemberOrFans {
		private String ID;
		private String oamid;
		private String headImg;
		private String name;
		private String status;
		private String position;
		private String identity;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getOamid() {
			return oamid;
		}

		public void setOamid(String oamid) {
			this.oamid = oamid;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getIdentity() {
			return identity;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}
	}
}
