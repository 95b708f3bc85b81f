package in.gov.mca.business;

import com.syritix.prescrutiny.PrescrutinyServiceCARV2;
import com.tcs.xbrl.dimension.ContextModel;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the host XBRL tool's part: reads an XBRL instance, hands its contexts and facts
 * to prescrutiny and prints the result.
 */
public class XBRLToolExample {
	private static final String XBRLI = "http://www.xbrl.org/2003/instance";

	/**
	 * Runs prescrutiny on one XBRL instance.
	 * 
	 * @param args the path of the XBRL instance
	 * @throws Exception when the file can't be read
	 */
	public static void main(String[] args) throws Exception {
		File file = new File(args[0]);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(file);
		Map<String, ContextModel> contexts = new HashMap<String, ContextModel>();
		NodeList nodes = document.getElementsByTagNameNS(XBRLI, "context");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element context = (Element) nodes.item(i);
			Element identifier = (Element) context.getElementsByTagNameNS(XBRLI, "identifier").item(0);
			ContextModel.Entity entity = new ContextModel.Entity();
			entity.setIdentifier(identifier.getTextContent().trim());
			entity.setIdentifierScheme(identifier.getAttribute("scheme"));
			ContextModel.Period period = new ContextModel.Period();
			period.setInstant(text(context, "instant"));
			period.setStartDate(text(context, "startDate"));
			period.setEndDate(text(context, "endDate"));
			ContextModel contextModel = new ContextModel();
			contextModel.setId(context.getAttribute("id"));
			contextModel.setEntity(entity);
			contextModel.setPeriod(period);
			contexts.put(contextModel.getId(), contextModel);
		}
		Map<String, ArrayList<XBRLItemModel>> items = new HashMap<String, ArrayList<XBRLItemModel>>();
		nodes = document.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element fact = (Element) nodes.item(i);
			if (fact.hasAttribute("contextRef")) {
				XBRLItemModel item = new XBRLItemModel();
				item.setElementValue(fact.getTextContent().trim());
				item.setElementName(new QName(fact.getNamespaceURI(), fact.getLocalName(), fact.getPrefix()));
				item.setContextModel(contexts.get(fact.getAttribute("contextRef")));
				if (!items.containsKey(fact.getLocalName())) {
					items.put(fact.getLocalName(), new ArrayList<XBRLItemModel>());
				}
				items.get(fact.getLocalName()).add(item);
			}
		}
		BaseBusinessObjectForPrescrutinyDto filing = new BaseBusinessObjectForPrescrutinyDto();
		filing.setHashCode(String.format("%0128x",
				new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(Files.readAllBytes(file.toPath())))));
		filing.setStrFormVersion("53");
		filing.setStrSection("CAR2012");
		filing.setContexts(contexts);
		filing.setItems(items);
		String result = new PrescrutinyServiceCARV2().serviceXBRLTool(filing);
		System.out.println(result == null ? "No prescrutiny messages" : result);
	}

	/**
	 * Gives the text of an element's first descendant in the XBRL instance namespace.
	 * 
	 * @param parent the element to search
	 * @param name the descendant's local name
	 * @return its text, or null when there is none
	 */
	private static String text(Element parent, String name) {
		NodeList found = parent.getElementsByTagNameNS(XBRLI, name);
		return found.getLength() > 0 ? found.item(0).getTextContent().trim() : null;
	}
}
