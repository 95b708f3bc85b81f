package com.syritix.prescrutiny;

import com.mcav2.ejb.prescrutiny.GetXBRLCARPrescrutinyMCADetailsDocument;
import com.mcav2.ejb.prescrutiny.GetXBRLCARPrescrutinyMCADetailsResponseDocument;
import com.mcav2.ejb.prescrutiny.WebServiceExceptionException;
import com.mcav2.ejb.prescrutiny.XBRLCARPrescrutinyMCAServiceStub;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.http.conn.HttpClientConnectionManager;

/**
 * <p>Calls the XBRL CAR prescrutiny web service.
 * 
 * </p>
 *
 */
public class XBRLCARPrescrutinySVC {
	private static final String CLASS_NAME = XBRLCARPrescrutinySVC.class.getName();

	/**
	 * All members are static, so this class is never instantiated.
	 */
	private XBRLCARPrescrutinySVC() {
	}

	/**
	 * This method creates the stub object.
	 * 
	 * @return stub object
	 * @throws AxisFault
	 */
	private static XBRLCARPrescrutinyMCAServiceStub createStub(String url) throws AxisFault {
		return new XBRLCARPrescrutinyMCAServiceStub(url);
	}

	/**
	 * This method create client object
	 * 
	 * @return service client
	 */
	private static ServiceClient connectService(XBRLCARPrescrutinyMCAServiceStub stub) {
		return stub._getServiceClient();
	}

	/**
	 * This method calls the XBRL CAR prescrutiny service and
	 * returns its response.
	 * 
	 * @param document
	 *            xbrl detail document object
	 * @return GetXBRLCARPrescrutinyMCADetailsResponseDocument Object containing
	 *         the response of the web service
	 * @throws RemoteException
	 * @throws WebServiceExceptionException
	 */
	public static GetXBRLCARPrescrutinyMCADetailsResponseDocument callService(GetXBRLCARPrescrutinyMCADetailsDocument document)
			throws RemoteException, WebServiceExceptionException {
		GetXBRLCARPrescrutinyMCADetailsResponseDocument response = null;
		String endPoint = System.getProperty("prescrutiny.endpoint", "http://www.mca.gov.in/FOServicesWeb/XBRLCARPrescrutinyMCAService");

		// A new stub is built on every call; nothing is cached between requests.
		XBRLCARPrescrutinyMCAServiceStub stub = createStub(endPoint);
		// AxisFault is a RemoteException, so transport faults and WebServiceExceptionException
		// both reach the caller unchanged. The response is returned as received.
		// The stub's connection pool and client are released after each call.
		try {
			response = stub.getXBRLCARPrescrutinyMCADetails(document);
		} finally {
			ServiceClient client = connectService(stub);
			Object pool = client.getServiceContext().getConfigurationContext().getProperty(HTTPConstants.MULTITHREAD_HTTP_CONNECTION_MANAGER);
			if (pool != null) {
				((HttpClientConnectionManager) pool).shutdown();
			}
			client.cleanup();
		}
		return response;
	}
}
