package com.syritix.prescrutiny.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>The values of one prescrutiny request, as read from the tool's encoded field map.
 * 
 * </p>
 *
 */
public class XBRLCARRequestDTO {
	private String toolVersion;
	private String hashCode;
	private String typeOfTaxanomy;
	private Map<String, String> contexts = new LinkedHashMap<String, String>();
	private Map<String, Map<String, String>> facts = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * @return the tool version
	 */
	public String getToolVersion() {
		return toolVersion;
	}

	/**
	 * @param toolVersion the tool version
	 */
	public void setToolVersion(String toolVersion) {
		this.toolVersion = toolVersion;
	}

	/**
	 * @return the hash code of the filing
	 */
	public String getHashCode() {
		return hashCode;
	}

	/**
	 * @param hashCode the hash code of the filing
	 */
	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	/**
	 * @return the type of taxonomy
	 */
	public String getTypeOfTaxanomy() {
		return typeOfTaxanomy;
	}

	/**
	 * @param typeOfTaxanomy the type of taxonomy
	 */
	public void setTypeOfTaxanomy(String typeOfTaxanomy) {
		this.typeOfTaxanomy = typeOfTaxanomy;
	}

	/**
	 * @return the contexts, context ID to description
	 */
	public Map<String, String> getContexts() {
		return contexts;
	}

	/**
	 * @return the facts, element name to context ID to value
	 */
	public Map<String, Map<String, String>> getFacts() {
		return facts;
	}
}
