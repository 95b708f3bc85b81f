package com.syritix.prescrutiny;

import com.mcav2.ejb.prescrutiny.GetXBRLCARPrescrutinyMCADetailsResponseDocument;
import com.mcav2.ejb.prescrutiny.WebServiceExceptionException;
import com.syritix.prescrutiny.dto.XBRLCARRequestDTO;
import com.tcs.xbrl.dimension.ContextModel;

import in.gov.mca.business.BaseBusinessObjectForPrescrutinyDto;
import in.gov.mca.business.XBRLItemModel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Prescrutiny of an XBRL CAR filing: picks the elements that prescrutiny checks, encodes
 * them as the tool's field map and calls the prescrutiny service.
 * 
 * </p>
 *
 */
public class PrescrutinyServiceCARV2 {
	private static final String ELEMENTS_FILE = "/in/gov/mca/resources/XBRLCARPrescrutinyElements.txt";

	/**
	 * This method sends the filing's contexts and the facts of the listed elements to the
	 * prescrutiny service.
	 * 
	 * @param baseObjForPre
	 *            the filing's contexts and facts
	 * @return the service's messages, one a line; null when there are none; the failure's
	 *         message when the call fails
	 */
	public String serviceXBRLTool(BaseBusinessObjectForPrescrutinyDto baseObjForPre) {
		HashMap<String, String> hmap = new HashMap<String, String>();
		hmap.put("ToolVersion", baseObjForPre.getStrFormVersion());
		hmap.put("HashCode", baseObjForPre.getHashCode());
		hmap.put("TypeOfTaxanomy", baseObjForPre.getStrSection());
		StringBuilder contextIDs = new StringBuilder(baseObjForPre.getContexts().size() + "#");
		for (ContextModel context : baseObjForPre.getContexts().values()) {
			ContextModel.Period period = context.getPeriod();
			contextIDs.append(context.getId()).append(':');
			if (period.getInstant() != null) {
				contextIDs.append("as on ").append(getDateFromStringFormatDates(period.getInstant()));
			} else {
				contextIDs.append("For Period ").append(getDateFromStringFormatDates(period.getStartDate()))
						.append(" to ").append(getDateFromStringFormatDates(period.getEndDate()));
			}
			contextIDs.append(';');
		}
		hmap.put("ContextIDs", contextIDs.toString());
		try {
			for (String elementName : getTokensFromTextFile(ELEMENTS_FILE)) {
				ArrayList<XBRLItemModel> items = baseObjForPre.getItems().get(elementName);
				if (items != null) {
					StringBuilder value = new StringBuilder(items.size() + "#");
					for (XBRLItemModel item : items) {
						value.append(item.getElementValue()).append(':').append(item.getContextModel().getId()).append(';');
					}
					hmap.put(elementName, value.toString());
				}
			}
			GetXBRLCARPrescrutinyMCADetailsResponseDocument response = XBRLCARPrescrutinySVC
					.callService(XBRLCARResponseProcessor.buildRequest(populateDto(hmap)));
			StringBuilder messages = new StringBuilder();
			for (String message : response.getGetXBRLCARPrescrutinyMCADetailsResponse().getMessageArray()) {
				messages.append(messages.length() > 0 ? "\n" : "").append(message);
			}
			return messages.length() > 0 ? messages.toString() : null;
		} catch (IOException e) {
			// A RemoteException, and so an AxisFault, is an IOException.
			return e.getMessage();
		} catch (WebServiceExceptionException e) {
			return e.getMessage();
		}
	}

	/**
	 * This method reads the tool's encoded field map into a request DTO. ToolVersion, HashCode
	 * and TypeOfTaxanomy are plain values; ContextIDs and the elements are a count and '#',
	 * then pairs ended by ';': id:description, split at the first ':', and value:contextID,
	 * split at the last ':'.
	 * 
	 * @param hmap
	 *            the encoded field map
	 * @return the request DTO
	 */
	public static XBRLCARRequestDTO populateDto(HashMap<String, String> hmap) {
		XBRLCARRequestDTO dto = new XBRLCARRequestDTO();
		dto.setToolVersion(hmap.get("ToolVersion"));
		dto.setHashCode(hmap.get("HashCode"));
		dto.setTypeOfTaxanomy(hmap.get("TypeOfTaxanomy"));
		for (Map.Entry<String, String> entry : hmap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (value == null || value.indexOf('#') < 0 || key.equals("ToolVersion") || key.equals("HashCode")
					|| key.equals("TypeOfTaxanomy")) {
				continue;
			}
			boolean contexts = key.equals("ContextIDs");
			for (String token : value.substring(value.indexOf('#') + 1).split(";")) {
				int colon = contexts ? token.indexOf(':') : token.lastIndexOf(':');
				if (colon < 0) {
					continue;
				}
				if (contexts) {
					dto.getContexts().put(token.substring(0, colon), token.substring(colon + 1));
				} else {
					if (!dto.getFacts().containsKey(key)) {
						dto.getFacts().put(key, new LinkedHashMap<String, String>());
					}
					dto.getFacts().get(key).put(token.substring(colon + 1), token.substring(0, colon));
				}
			}
		}
		return dto;
	}

	/**
	 * This method reads the non-blank lines of a class-path resource.
	 * 
	 * @param path
	 *            the resource's path
	 * @return the lines, trimmed
	 * @throws IOException
	 *             when the resource is missing or can't be read
	 */
	private static List<String> getTokensFromTextFile(String path) throws IOException {
		InputStream in = PrescrutinyServiceCARV2.class.getResourceAsStream(path);
		if (in == null) {
			throw new FileNotFoundException("Resource not found: " + path);
		}
		List<String> tokens = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.trim().length() > 0) {
					tokens.add(line.trim());
				}
			}
		} finally {
			reader.close();
		}
		return tokens;
	}

	/**
	 * This method gives a date as yyyy-MM-dd; a time part after the date is dropped.
	 * 
	 * @param date
	 *            the date as the filing gives it
	 * @return the date as yyyy-MM-dd, or the text as given when it is no date
	 */
	private static String getDateFromStringFormatDates(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
