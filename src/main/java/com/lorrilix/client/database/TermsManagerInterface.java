/*
 * Declares the term store operations TermsManager provides; UpdateTerm is public there but not
 * declared here.
 */
package com.lorrilix.client.database;

import java.util.Date;
import java.util.List;

public interface TermsManagerInterface {
	public long createTerms(TermsItem t);
	public TermsItem findTerms(String TermsID);
	public List<TermsItem> FindTerms();
	public boolean DeleteTerms(String TermsID);
	public boolean ClearData();
	public TermsItem FindTerms(Date time) ;
}
