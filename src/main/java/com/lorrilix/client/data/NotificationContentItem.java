/*
 * Plain holder for one notification summary: every field, including the counts and the date, is a
 * String with its own getter and setter, and nothing is parsed or checked.
 */
package com.lorrilix.client.data;

public class NotificationContentItem {
	String id;
    String content;
    String date;
    String pushStatus;
    String needReply;
    /**
     * The counts are kept as text, so callers must parse them before doing arithmetic.
     */
    String readCnt;
    String unReadcnt;
    String replyCnt;
    String unReplyCnt;
    String name;
    String cnt;
    
    /**
     * Leaves every field null until its setter is called.
     */
    public NotificationContentItem() {
	}
    
    public void setid(String id){
    	this.id = id;
    }
    public void setcontent(String content){
    	this.content = content;
    }
    public void setdate(String date){
    	this.date = date;
    }
    public void setpushStatus(String pushStatus){
    	this.pushStatus = pushStatus;
    }
    /**
     * Only this pair uses a capitalised name after get/set; the others keep the field name's
     * lowercase start.
     */
    public void setNeedReply(String needReply){
    	this.needReply = needReply;
    }
    public void setreadCnt(String readCnt){
    	this.readCnt = readCnt;
    }
    public void setunReadcnt(String unReadcnt){
    	this.unReadcnt = unReadcnt;
    }
    public void setreplyCnt(String replyCnt){
    	this.replyCnt = replyCnt;
    }
    public void setunReplyCnt(String unReplyCnt){
    	this.unReplyCnt = unReplyCnt;
    }
    public void setname(String name){
    	this.name = name;
    }
 
    public void setcnt(String cnt){
    	this.cnt = cnt;
    }
    


	public String getid(){
		return id;
	}
	public String getcontent(){
		return content;
	}
	public String getdate(){
		return date;
	}
	public String getpushStatus(){
		return pushStatus;
	}
	public String getNeedReply(){
		return needReply;
	}
	
	public String getreadCnt(){
		return readCnt;
	}
	public String getunReadcnt(){
		return unReadcnt;
	}
	public String getreplyCnt(){
		return replyCnt;
	}
	public String getunReplyCnt(){
		return unReplyCnt;
	}
	public String getname(){
		return name;
	}
	
	public String getcnt(){
		return cnt;
	}
}
