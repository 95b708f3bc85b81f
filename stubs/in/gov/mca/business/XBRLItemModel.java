package in.gov.mca.business;

import com.tcs.xbrl.dimension.ContextModel;

import javax.xml.namespace.QName;

/**
 * Stand-in for the host XBRL tool's fact (item) model, with only the members that the project
 * and its tests call.
 */
public class XBRLItemModel {
	private String elementValue;
	private QName elementName;
	private String itemType;
	private ContextModel contextModel;

	/** @return the fact's value */
	public String getElementValue() {
		return elementValue;
	}

	/** @param elementValue the fact's value */
	public void setElementValue(String elementValue) {
		this.elementValue = elementValue;
	}

	/** @param elementName the element's name */
	public void setElementName(QName elementName) {
		this.elementName = elementName;
	}

	/** @param itemType the element's item type */
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/** @return the fact's context */
	public ContextModel getContextModel() {
		return contextModel;
	}

	/** @param contextModel the fact's context */
	public void setContextModel(ContextModel contextModel) {
		this.contextModel = contextModel;
	}
}
