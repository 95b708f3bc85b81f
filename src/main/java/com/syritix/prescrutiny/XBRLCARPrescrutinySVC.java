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
		XBRLCARPrescrutinyMCAServiceStub stub = new XBRLCARPrescrutinyMCAServiceStub(url);
		return stub;
	}

	/**
	 * This method create client object
	 * 
	 * @return service client
	 */
	private static ServiceClient connectService(XBRLCARPrescrutinyMCAServiceStub stub) {
		ServiceClient serviceClient = stub._getServiceClient();
		return serviceClient;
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
		XBRLCARPrescrutinyMCAServiceStub zmcaStub = null;
		String methodName = null;
		methodName =  "callService";

		String searchEndPoint = null;
		searchEndPoint =    System.getProperty("prescrutiny.endpoint", "http://www.mca.gov.in/FOServicesWeb/XBRLCARPrescrutinyMCAService");


		// A new stub is built on every call; nothing is cached between requests.
		zmcaStub = createStub(searchEndPoint);
		// AxisFault is a RemoteException, so transport faults and WebServiceExceptionException
		// both reach the caller unchanged. The response is returned as received.
		// The stub's connection pool and client are released after each call.
		try {
			response = zmcaStub.getXBRLCARPrescrutinyMCADetails(document);
		} finally {
			ServiceClient client = connectService(zmcaStub);
			Object pool = client.getServiceContext().getConfigurationContext().getProperty(HTTPConstants.MULTITHREAD_HTTP_CONNECTION_MANAGER);
			if (pool != null) {
				((HttpClientConnectionManager) pool).shutdown();
			}
			client.cleanup();
		}
		return response;
	}
}
