package in.gov.mca.business;

import com.tcs.xbrl.dimension.ContextModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the host XBRL tool's filing object that it hands to prescrutiny, with only the
 * members that the project and its tests call.
 */
public class BaseBusinessObjectForPrescrutinyDto {
	private String hashCode;
	private String strDupFlag;
	private String strFormID;
	private String strFormVersion;
	private String strSection;
	private Map<String, ArrayList<XBRLItemModel>> items;
	private Map<String, ContextModel> contexts;

	/** @return the filing's hash code */
	public String getHashCode() {
		return hashCode;
	}

	/** @param hashCode the filing's hash code */
	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	/** @param strDupFlag whether the filing is a duplicate */
	public void setStrDupFlag(String strDupFlag) {
		this.strDupFlag = strDupFlag;
	}

	/** @param strFormID the form ID */
	public void setStrFormID(String strFormID) {
		this.strFormID = strFormID;
	}

	/** @return the form version */
	public String getStrFormVersion() {
		return strFormVersion;
	}

	/** @param strFormVersion the form version */
	public void setStrFormVersion(String strFormVersion) {
		this.strFormVersion = strFormVersion;
	}

	/** @return the section (type of taxonomy) */
	public String getStrSection() {
		return strSection;
	}

	/** @param strSection the section (type of taxonomy) */
	public void setStrSection(String strSection) {
		this.strSection = strSection;
	}

	/** @return the facts, a list per element name */
	public Map<String, ArrayList<XBRLItemModel>> getItems() {
		return items;
	}

	/** @param items the facts, a list per element name */
	public void setItems(Map<String, ArrayList<XBRLItemModel>> items) {
		this.items = items;
	}

	/** @return the contexts by ID */
	public Map<String, ContextModel> getContexts() {
		return contexts;
	}

	/** @param contexts the contexts by ID */
	public void setContexts(Map<String, ContextModel> contexts) {
		this.contexts = contexts;
	}
}
