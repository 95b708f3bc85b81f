package com.syritix.prescrutiny;

import com.mcav2.ejb.prescrutiny.GetXBRLCARPrescrutinyMCADetailsDocument;
import com.mcav2.ejb.prescrutiny.GetXBRLCARPrescrutinyMCADetailsDocument.GetXBRLCARPrescrutinyMCADetails;
import com.syritix.prescrutiny.dto.XBRLCARRequestDTO;

import java.util.Map;

/**
 * <p>Builds the SOAP request of the XBRL CAR prescrutiny service.
 * 
 * </p>
 *
 */
public class XBRLCARResponseProcessor {

	/**
	 * All members are static, so this class is never instantiated.
	 */
	private XBRLCARResponseProcessor() {
	}

	/**
	 * This method builds the request document from the DTO: its three values, a context per
	 * context and a fact per fact.
	 * 
	 * @param dto
	 *            the request values
	 * @return the request document
	 */
	public static GetXBRLCARPrescrutinyMCADetailsDocument buildRequest(XBRLCARRequestDTO dto) {
		GetXBRLCARPrescrutinyMCADetailsDocument document = GetXBRLCARPrescrutinyMCADetailsDocument.Factory.newInstance();
		GetXBRLCARPrescrutinyMCADetails details = document.addNewGetXBRLCARPrescrutinyMCADetails();
		details.setToolVersion(dto.getToolVersion());
		details.setHashCode(dto.getHashCode());
		details.setTypeOfTaxanomy(dto.getTypeOfTaxanomy());
		for (Map.Entry<String, String> context : dto.getContexts().entrySet()) {
			GetXBRLCARPrescrutinyMCADetails.Context element = details.addNewContext();
			element.setId(context.getKey());
			element.setStringValue(context.getValue());
		}
		for (Map.Entry<String, Map<String, String>> facts : dto.getFacts().entrySet()) {
			for (Map.Entry<String, String> fact : facts.getValue().entrySet()) {
				GetXBRLCARPrescrutinyMCADetails.Fact element = details.addNewFact();
				element.setName(facts.getKey());
				element.setContextID(fact.getKey());
				element.setStringValue(fact.getValue());
			}
		}
		return document;
	}
}
