package com.mcav2.ejb.prescrutiny;

import com.mcav2.ejb.prescrutiny.GetXBRLCARPrescrutinyMCADetailsDocument.GetXBRLCARPrescrutinyMCADetails;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Stand-in for the XBRL CAR prescrutiny web service, which can't be reached from here: a JDK
 * HttpServer on localhost that reads each SOAP 1.1 request with the generated classes and
 * answers a message for each SRNNumberOfForm... fact whose value is not one capital letter and
 * eight digits.
 */
public class XBRLCARPrescrutinyMCAStandIn implements HttpHandler {
	/** The path that the service is served at. */
	public static final String PATH = "/FOServicesWeb/XBRLCARPrescrutinyMCAService";

	/**
	 * Starts the stand-in on localhost.
	 * 
	 * @param port the port, or 0 for a free one
	 * @return the started server
	 * @throws IOException when the port can't be bound
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new XBRLCARPrescrutinyMCAStandIn());
		server.start();
		return server;
	}

	/**
	 * Serves until stopped.
	 * 
	 * @param args the port, 8089 when not given
	 * @throws IOException when the port can't be bound
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Prescrutiny stand-in at http://localhost:" + server.getAddress().getPort() + PATH);
	}

	/**
	 * Answers one request with its messages in a SOAP 1.1 envelope.
	 * 
	 * @param exchange the HTTP exchange
	 * @throws IOException when the exchange fails
	 */
	public void handle(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			GetXBRLCARPrescrutinyMCADetails request = GetXBRLCARPrescrutinyMCADetailsDocument.Factory
					.parse(body.getFirstChild()).getGetXBRLCARPrescrutinyMCADetails();
			GetXBRLCARPrescrutinyMCADetailsResponseDocument response = GetXBRLCARPrescrutinyMCADetailsResponseDocument.Factory.newInstance();
			GetXBRLCARPrescrutinyMCADetailsResponseDocument.GetXBRLCARPrescrutinyMCADetailsResponse messages = response
					.addNewGetXBRLCARPrescrutinyMCADetailsResponse();
			for (GetXBRLCARPrescrutinyMCADetails.Fact fact : request.getFactArray()) {
				if (fact.getName().startsWith("SRNNumberOfForm") && !fact.getStringValue().matches("[A-Z][0-9]{8}")) {
					messages.addMessage(fact.getName() + ": " + fact.getStringValue() + " is not a valid SRN");
				}
			}
			byte[] answer = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ response.xmlText() + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
