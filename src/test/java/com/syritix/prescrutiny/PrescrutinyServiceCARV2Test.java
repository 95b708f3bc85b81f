/*
 * JUnit tests for PrescrutinyServiceCARV2 and for the request that
 * XBRLCARResponseProcessor.buildRequest makes from its DTO. Before any test runs, a local HTTP
 * server is started on a free port and the "prescrutiny.endpoint" system property is pointed at
 * it. XBRLCARPrescrutinySVC.callService reads that property again on every call, so each
 * serviceXBRLTool call goes to that server unless a test changes the property. Filings are built
 * in memory with buildBaseObjectForPrescrutiny, which adds one context and one fact per call.
 * Private helpers of the service are reached through reflection.
 */
package com.syritix.prescrutiny;

import com.mcav2.ejb.prescrutiny.GetXBRLCARPrescrutinyMCADetailsDocument.GetXBRLCARPrescrutinyMCADetails;
import com.mcav2.ejb.prescrutiny.XBRLCARPrescrutinyMCAStandIn;
import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;
import com.syritix.prescrutiny.dto.XBRLCARRequestDTO;
import com.tcs.xbrl.dimension.ContextModel;

import in.gov.mca.business.BaseBusinessObjectForPrescrutinyDto;
import in.gov.mca.business.XBRLItemModel;

import java.io.FileNotFoundException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;

public class PrescrutinyServiceCARV2Test 
{
	/**
	 * Replaced by a fresh Mockito spy in setUp before each test, so state from one test never
	 * reaches the next; the spy calls the real methods.
	 */
	private PrescrutinyServiceCARV2 prescrutinyServiceCARV2;

	/**
	 * testPopulateDto overwrites this with the DTO that populateDto returns, so the spy made in
	 * setUp is not the object checked there.
	 */
	XBRLCARRequestDTO spyDto;

	/**
	 * Starts the prescrutiny stand-in on a free port and points the service at it.
	 */
	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the operating system choose a free port, so parallel or repeated runs do not
		// clash; the real port is read back from the server's address.
		HttpServer standIn = XBRLCARPrescrutinyMCAStandIn.start(0);
		// Set once for the whole class; tests that change this property must put it back, as
		// testServiceXBRLToolWithoutService does, or every later test loses the local server.
		System.setProperty("prescrutiny.endpoint", "http://localhost:" + standIn.getAddress().getPort() + XBRLCARPrescrutinyMCAStandIn.PATH);
	}

	@Before
	public void setUp() throws Exception {
		prescrutinyServiceCARV2 = Mockito.spy(new PrescrutinyServiceCARV2());
		spyDto = Mockito.spy(new XBRLCARRequestDTO());
	}

	@Test
	public void testPopulateDto(){
		HashMap<String, String> hmap = new HashMap<String, String>();
		// Map values take the form count#value:context;value:context; and may have empty entries,
		// as the leading ";" here shows; testPopulateDtoRules pins down how populateDto reads
		// them.
		hmap.put("ShareCapital","3#;1234000:I2014;153386000:I2015;");
		hmap.put("DateOfBoardOfDirectorsMeetingInWhichAnnexureToCostAuditReportWasApproved","3#2015-09-25:I2014;;;");
		hmap.put("CETACodeOfManufacturedProduct" ,"1#8001:D2015;");
		hmap.put("ContextIDs" ,"2#I2015:as on 2015-03-31;I2014:as on 2014-03-31;D2015:For Period 2014-04-01 to 2015-03-31;");
		hmap.put("NameOfCompany" ,"1#ARVIND PRODUCTS LIMITED:D2015;");
		hmap.put("ToolVersion" ,"53");
		hmap.put("CorporateIdentityNumberOrForeignCompanyRegistrationNumber" ,"1#L17110GJ1986PLC008886:D2015;");
		hmap.put("DateOfStartOfReportingPeriod" ,"3#2012-04-01:I2012;2014-06-02:I2015;;");
		hmap.put("DateOfEndOfReportingPeriod" ,"3#2013-03-31:I2012;;;");
		hmap.put("DateOfStartOfFirstPreviousFinancialYear" ,"3#2011-04-01:I2012;;;");
		hmap.put("DateOfEndOfFirstPreviousFinancialYear" ,"3#2012-03-31:I2012;;;");
		hmap.put("MembershipNumberOfMemberSigningReport" ,"1#6573:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("NameOfMemberSigningReport" ,"1#Arun Mehta:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("DateOfSigningCostAuditReportAndAnnexureByCostAuditor" ,"1#2013-08-12:I2012_DetailsOfCostAuditorTable01;");
		hmap.put("NameOfRelatedParty" ,"2#Pro-Seal Closures Limited.:D2012_ServicesRenderedMember_RP9_11;Balmer Lawrie Investments Limited:D2012_ServicesRenderedMember_RP8_10;");
		hmap.put("CINOfRelatedParty" ,"2#U27100KA1989PLC010148:D2012_ServicesRenderedMember_RP9_11;L65999WB2001GOI093759:D2012_ServicesRenderedMember_RP8_10;");
		hmap.put("AddressOfRegisteredOfficeOrOfPrincipalPlaceOfBusinessInIndiaOfCompany" ,"2#21, NETAJI SUBHAS ROAD,,KOLKATA,West Bengal, WEST BENGAL,INDIA, ,:D2012;;");
		hmap.put("LevelOfRoundingUsedInCostStatements" ,"2#Lakhs:D2012;;");
		hmap.put("ReportingCurrencyOfEntity" ,"2#INR:D2012;;");
		
		// ToolVersion, HashCode, TypeOfTaxanomy and ContentOfReport are plain values copied
		// through unchanged rather than parsed as count#value:context lists.
		hmap.put("HashCode","2c304faa822e13cda279a5fc56617356501fda423e4c2eef84919104d57da0b786744dd045b8e7233455e65e4b43bd84d0c9ec1d2326be953044a2a2c32208bc");
		hmap.put("TypeOfTaxanomy" , "CAR2012");
		hmap.put("ContentOfReport" , "CAR");
		hmap.put("CostAuditOrderDate" , "1#2011-05-02:I2012_DetailsOfCostAuditorTable01;");
		hmap.put("CostAuditOrderNumber" , "1#52/26/CAB/2010:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23C" , "1#S08608630:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CAdditional1" , "1#S08608630:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CAdditional2" , "1#S04945440:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CAdditional3" , "1#S086086546:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CAdditional4" , "1#S00834790:D2012_DetailsOfCostAuditorTable01;");
		
		hmap.put("SRNNumberOfForm23D" , "1#S19912112:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23DAdditional1" , "1#S34935612:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23DAdditional2" , "1#S19966004:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23DAdditional3" , "1#S13350978:D2012_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23DAdditional4" , "1#S45938593:D2012_DetailsOfCostAuditorTable01;");
		
		hmap.put("SRNNumberOfForm23CFormCRA2" , "1#S08608630:D2015_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CFormCRA2Additional1" , "1#S08569660:D2015_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CFormCRA2Additional2" , "1#S05605650:D2015_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CFormCRA2Additional3" , "1#S08656506:D2015_DetailsOfCostAuditorTable01;");
		hmap.put("SRNNumberOfForm23CFormCRA2Additional4" , "1#S08403508:D2015_DetailsOfCostAuditorTable01;");
		
		hmap.put("NameOfProductOrActivityGroup" , "2#Steel Products:D2011_Utility1Member39;Chemicals - Plastics and Polymers:D2011_Utility1Member38;CAR2012");
		hmap.put("ProductOrActivityGroupCode" , "2#4005:D2011_Utility1Member39;2035:D2011_Utility1Member38;");
		hmap.put("ProductOrActivityEightDigitCode" , "1#70018001:D2012_SaleOfProductMember_RP6_1;");
		
		hmap.put("ServiceCode" , "1#7834:D2014_ManufacturedProductOrServiceTable06;");
		hmap.put("ProductOrServiceCode" , "1#8474:D2014_SaleOfProductMember_RP101_1;");
		
		hmap.put("NameOfCostAccountantOrCostAccountantsFirmWhoHasCertifiedComplianceReportOfCompany" , "1#Suresh Nandan  Kulkarni:D2012;");
		hmap.put("DateOfSigningComplianceReportbyCostAccountant" , "1#2012-11-09:I2012;");
		hmap.put("DateOfBoardOfDirectorsMeetingInwhichAnnexureToComplianceReportWasApproved" , "1#2012-11-09:I2012;");
		
		// The parsed DTO is fed straight into buildRequest, so this test only checks that the
		// whole chain runs without throwing and produces a request.
		spyDto = PrescrutinyServiceCARV2.populateDto(hmap);
	
		Object obj = XBRLCARResponseProcessor.buildRequest(spyDto);
		
		Assert.assertNotNull("Check",obj);


	}
	
	@Test
	public void testServiceXBRLTool (){
		// The spy only wraps the real DTO; no behaviour is stubbed, so every setter and getter
		// acts as usual.
		BaseBusinessObjectForPrescrutinyDto baseObjForPre = Mockito.spy(new BaseBusinessObjectForPrescrutinyDto());
		baseObjForPre.setHashCode("39119a9e0b221080b6ff03c16a5ed353925d7b573ba5416f36674b4e8335cae4689805a54f3f283fd0c7adfbaa3003a597c7d0b3dcf698d1daba30e218d69051");
		baseObjForPre.setStrDupFlag("NO");
		baseObjForPre.setStrFormID("XBRLTool");
		baseObjForPre.setStrFormVersion("53");
		baseObjForPre.setStrSection("CAR2012");

		Map<String,ArrayList<XBRLItemModel>> items = new HashMap<String,ArrayList<XBRLItemModel>>();
		Map<String,ContextModel> contexts = new HashMap<String,ContextModel>();

		baseObjForPre.setItems(items);
		baseObjForPre.setContexts(contexts);
		String CIN = "L15492WB1924GOI004835";
		String identifierScheme = "http://www.mca.gov.in/CIN";
		
		// Each call adds one fact and one context; ShareCapital is added three times under
		// different contexts, so its item list ends with three entries.
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"D2012_MaterialConsumed1Member38", "duration","2012-04-01","2013-03-31", null, "NameOfProductOrActivityGroup", "Steel Products", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","stringItemType");
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"D2012_DetailsOfCostAuditorTable01", "duration","2012-04-01","2013-03-31", null, "MembershipNumberOfMemberSigningReport", "1234", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","integerItemType");
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"I2012", "instant",null,null, "2012-03-31", "ShareCapital", "162861000", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","monetaryItemType");
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"I2013", "instant",null,null, "2013-03-31", "ShareCapital", "121212", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","monetaryItemType");
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"I2014", "instant",null,null, "2014-03-31", "ShareCapital", "45670", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","monetaryItemType");
		// I2014 was already added by the previous call, so this call replaces that context in the
		// map with an equal one and appends a second fact that points at it.
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"I2014", "instant",null,null, "2014-03-31", "DateOfStartOfReportingPeriod", "2014-03-01", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","dateItemType");
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"D2012", "duration","2012-04-01","2013-03-31", null, "NameOfCompany", "Balmer Lawrie And Company Limited", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","stringItemType");
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"D2013", "duration","2013-04-01","2014-03-31", null, "NameOfCompany", "Balmer Lawrie current", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","stringItemType");
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"D2013", "duration","2013-04-01","2014-03-31", null, "AddressOfRegisteredOfficeOrOfPrincipalPlaceOfBusinessInIndiaOfCompany", "21, NETAJI SUBHAS ROAD,,KOLKATA,West Bengal, WEST BENGAL,INDIA, ,", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","stringItemType");
		
		Object obj = prescrutinyServiceCARV2.serviceXBRLTool(baseObjForPre);
		// Null here means serviceXBRLTool reported nothing; a malformed SRN or an unreachable
		// endpoint makes it return a message instead, as later tests show.
		Assert.assertNull("Test Case Failed for Service XBRL Tool", obj);

	}

	/**
	 * Builds one XBRL context and one fact that refers to it, then adds both to the filing's maps.
	 * Contexts are keyed by ID, so a repeated ID replaces the earlier context. Items are keyed by
	 * element local name, and facts with the same name collect in one list. The same DTO is
	 * returned for chaining. periodType must not be null, because equalsIgnoreCase is called on
	 * it.
	 */
	public static BaseBusinessObjectForPrescrutinyDto buildBaseObjectForPrescrutiny(BaseBusinessObjectForPrescrutinyDto baseObjForPre,
			Map<String,ContextModel> contexts, Map<String,ArrayList<XBRLItemModel>> items, String cinOrFcrn, String identifierScheme, String contextID, String periodType, 
			String startDate, String endDate, String instantDate, String elementName, String elementValue, String elementNamespaceURI, String elementPrefix, String elementType){

		ContextModel contextModel = new ContextModel();
		ContextModel.Entity entity = new ContextModel.Entity();
		entity.setIdentifier(cinOrFcrn);
		entity.setIdentifierScheme(identifierScheme);
		contextModel.setEntity(entity);
		contextModel.setId(contextID);
		ContextModel.Period period = new ContextModel.Period();
		// Only "duration" (in any case) takes the start and end dates; any other period type is
		// treated as an instant, and the dates given for the unused kind are ignored.
		if(periodType.equalsIgnoreCase("duration")){
			period.setStartDate(startDate);
			period.setEndDate(endDate);
		}else{
			period.setInstant(instantDate);
		}
		contextModel.setPeriod(period);

		// The key is the same ID that is stored on the model, so a fact's context can later be
		// looked up from contexts.
		contexts.put(contextID, contextModel);
		baseObjForPre.setContexts(contexts);

		ArrayList<XBRLItemModel> itemModelList;
		// An existing list is reused, so facts with the same element name accumulate; for example,
		// three ShareCapital calls give one list of size three.
		if(items.containsKey(elementName)){
			itemModelList =  items.get(elementName); 
		}else{
			itemModelList = new ArrayList<XBRLItemModel>();
		}
		
		XBRLItemModel itemModel = new XBRLItemModel();
		itemModel.setElementValue(elementValue);
		// The QName keeps the namespace and prefix, while the map key uses only the local name, so
		// two namespaces with the same local name would share one list.
		QName qname = new QName(elementNamespaceURI,elementName,elementPrefix);
		itemModel.setElementName(qname);
		itemModel.setItemType(elementType);
		itemModel.setContextModel(contextModel);

		itemModelList.add(itemModel);
		items.put(elementName, itemModelList);
		baseObjForPre.setItems(items);

		return baseObjForPre;

	}
	
	@Test
	public void testServiceXBRLToolWithOneFact() {
		
		BaseBusinessObjectForPrescrutinyDto baseObjForPre = Mockito.spy(new BaseBusinessObjectForPrescrutinyDto());
		baseObjForPre.setHashCode("39119a9e0b221080b6ff03c16a5ed353925d7b573ba5416f36674b4e8335cae4689805a54f3f283fd0c7adfbaa3003a597c7d0b3dcf698d1daba30e218d69051");
		baseObjForPre.setStrDupFlag("NO");
		baseObjForPre.setStrFormID("XBRLTool");
		baseObjForPre.setStrFormVersion("53");
		baseObjForPre.setStrSection("CAR2012");

		Map<String,ArrayList<XBRLItemModel>> items = new HashMap<String,ArrayList<XBRLItemModel>>();
		Map<String,ContextModel> contexts = new HashMap<String,ContextModel>();

		baseObjForPre.setItems(items);
		baseObjForPre.setContexts(contexts);
		String CIN = "L15492WB1924GOI004835";
		String identifierScheme = "http://www.mca.gov.in/CIN";
		
		// A single instant context holding a single fact exercises the smallest non-empty filing.
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"I2012", "instant",null,null, "2013-03-31", "DateOfStartOfFirstPreviousFinancialYear", "2012-04-01", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","stringItemType");
		
		Object obj = prescrutinyServiceCARV2.serviceXBRLTool(baseObjForPre);
		Assert.assertNull("Test Case Failed for Service XBRL Tool", obj);
	}
	
	@Test
	public void testServiceXBRLToolWithTwoContexts() {
		
		BaseBusinessObjectForPrescrutinyDto baseObjForPre = Mockito.spy(new BaseBusinessObjectForPrescrutinyDto());
		baseObjForPre.setHashCode("39119a9e0b221080b6ff03c16a5ed353925d7b573ba5416f36674b4e8335cae4689805a54f3f283fd0c7adfbaa3003a597c7d0b3dcf698d1daba30e218d69051");
		baseObjForPre.setStrDupFlag("NO");
		baseObjForPre.setStrFormID("XBRLTool");
		baseObjForPre.setStrFormVersion("53");
		baseObjForPre.setStrSection("CAR2012");

		Map<String,ArrayList<XBRLItemModel>> items = new HashMap<String,ArrayList<XBRLItemModel>>();
		Map<String,ContextModel> contexts = new HashMap<String,ContextModel>();

		baseObjForPre.setItems(items);
		baseObjForPre.setContexts(contexts);
		String CIN = "L15492WB1924GOI004835";
		String identifierScheme = "http://www.mca.gov.in/CIN";
		
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"I2012", "instant",null,null, "2013-03-31", "DateOfEndOfReportingPeriod", "2012-04-01", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","stringItemType");
		
		// The same element appears under two instant contexts, giving one item list of two facts
		// with different context IDs.
		buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), CIN, identifierScheme,
				"I2013", "instant",null,null, "2014-03-31", "DateOfEndOfReportingPeriod", "2013-04-01", "http://www.icwai.org/in/xbrl/2012-09-07/in-cost",
				"in-cost","stringItemType");
		
		Object obj = prescrutinyServiceCARV2.serviceXBRLTool(baseObjForPre);
		Assert.assertNull("Test Case Failed for Service XBRL Tool", obj);
	}
	
	
	
	/**
	 * Invokes the private method through reflection; a missing resource throws FileNotFoundException.
	 */
	@Test(expected = FileNotFoundException.class)
	public void testGetTokensFromTextFileException() throws Throwable {
		// A plain instance, not the spy, because reflection finds declared methods on the exact
		// class and a Mockito spy is a generated subclass.
		PrescrutinyServiceCARV2 service = new PrescrutinyServiceCARV2();
		try{
			// getDeclaredMethod plus setAccessible(true) is needed because the method is private;
			// the String.class argument selects the one-string overload.
			Method m = service.getClass().getDeclaredMethod("getTokensFromTextFile", String.class);
			m.setAccessible(true);
			// Anything the target throws arrives wrapped in InvocationTargetException and is
			// thrown on unwrapped.
			m.invoke( service, "/in/gov/mca/resources/test.txt");
		}catch(InvocationTargetException e){
			// Rethrowing the cause lets the expected FileNotFoundException match; without
			// unwrapping, JUnit would see an InvocationTargetException and fail.
			throw e.getCause();
		}
	}
	
	@Test
	public void testGetDateFromStringFormatDatesException() throws Throwable {
		// Unlike testGetDateFromStringFormatDates, this test asserts nothing and catches every
		// Exception, so it passes whatever the method does.
		PrescrutinyServiceCARV2 service = new PrescrutinyServiceCARV2();
		try{
			Method m = service.getClass().getDeclaredMethod("getDateFromStringFormatDates", String.class);
			m.setAccessible(true);
			// A non-date string drives the parsing-failure path. Exceptions are swallowed.
			m.invoke( service, "test");
		}catch(Exception e){

		}
	}
	

	/**
	 * A filing with a valid and a malformed SRN, and a malformed one of an element that is not
	 * in the element list: only the listed malformed SRN is reported, and calls leave no
	 * connection open.
	 */
	@Test
	public void testServiceXBRLToolReportsMalformedSRN() {
		// Starts from empty maps; all three facts share the D2012 context, so the only difference
		// between them is the element name and value.
		BaseBusinessObjectForPrescrutinyDto baseObjForPre = filing();
		// The first SRN is the one expected to pass; the second is the one expected in the
		// message; the third belongs to an element the service does not check.
		String[][] facts = { { "SRNNumberOfForm23C", "S08608630" }, { "SRNNumberOfForm23D", "S1991211" }, { "SRNNumberOfForm99", "X" } };
		for (String[] fact : facts) {
			buildBaseObjectForPrescrutiny(baseObjForPre, baseObjForPre.getContexts(), baseObjForPre.getItems(), "L15492WB1924GOI004835", "http://www.mca.gov.in/CIN",
					"D2012", "duration", "2012-04-01", "2013-03-31", null, fact[0], fact[1], "http://www.icwai.org/in/xbrl/2012-09-07/in-cost", "in-cost", "stringItemType");
		}
		// The exact message text is compared, so any change to the wording or element order in
		// serviceXBRLTool breaks this assertion.
		Assert.assertEquals("SRNNumberOfForm23D: S1991211 is not a valid SRN", prescrutinyServiceCARV2.serviceXBRLTool(baseObjForPre));
		// The cast works only on Unix-like JVMs that provide com.sun.management; elsewhere it
		// throws ClassCastException.
		UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = system.getOpenFileDescriptorCount();
		// Twenty repeated calls with a slack of five descriptors catch a connection leak: if
		// callService stopped shutting down the pool and cleaning up the client in its finally
		// block, the open count would grow with each call.
		for (int i = 0; i < 20; i++) {
			prescrutinyServiceCARV2.serviceXBRLTool(baseObjForPre);
		}
		Assert.assertTrue(system.getOpenFileDescriptorCount() < open + 5);
	}

	/**
	 * The rules of populateDto, read back from the request that buildRequest makes.
	 */
	@Test
	public void testPopulateDtoRules() {
		// Small input chosen so that every parsing rule shows up in the request read back below.
		HashMap<String, String> hmap = new HashMap<String, String>();
		hmap.put("ToolVersion", "53");
		hmap.put("HashCode", "1#a:b;");
		hmap.put("TypeOfTaxanomy", "CAR2012");
		hmap.put("ContentOfReport", "CAR");
		// The leading 9 does not set the count: two contexts come out. A context splits at its
		// first colon, so "X1:a:b" gives ID X1 with value "a:b".
		hmap.put("ContextIDs", "9#I2015:as on 2015-03-31;X1:a:b;");
		// A fact splits at its last colon, so "10:30:I2015" gives value "10:30" in context I2015.
		// The empty entry and "stray", which has no colon, are dropped, and "9:X1" gives a second
		// fact. That makes two facts in all.
		hmap.put("CostAuditOrderDate", "1#10:30:I2015;;stray;9:X1;");
		GetXBRLCARPrescrutinyMCADetails details = XBRLCARResponseProcessor.buildRequest(PrescrutinyServiceCARV2.populateDto(hmap))
				.getGetXBRLCARPrescrutinyMCADetails();
		// HashCode comes back as "1#a:b;", unchanged, which shows it is not parsed like the fact
		// lists.
		Assert.assertEquals("53 1#a:b; CAR2012", details.getToolVersion() + " " + details.getHashCode() + " " + details.getTypeOfTaxanomy());
		Assert.assertEquals(2, details.getContextArray().length);
		Assert.assertEquals("X1=a:b", details.getContextArray(1).getId() + "=" + details.getContextArray(1).getStringValue());
		Assert.assertEquals(2, details.getFactArray().length);
		Assert.assertEquals("CostAuditOrderDate I2015=10:30", details.getFactArray(0).getName() + " "
				+ details.getFactArray(0).getContextID() + "=" + details.getFactArray(0).getStringValue());
	}

	/**
	 * Dates lose a time part; text that is no date comes back as given.
	 */
	@Test
	public void testGetDateFromStringFormatDates() throws Exception {
		Method m = PrescrutinyServiceCARV2.class.getDeclaredMethod("getDateFromStringFormatDates", String.class);
		m.setAccessible(true);
		// A null receiver works only because the method is static. "T00:00:00" is cut off, leaving
		// the date alone.
		Assert.assertEquals("2013-03-31", m.invoke(null, "2013-03-31T00:00:00"));
		// Unparseable text is returned unchanged rather than raising an error.
		Assert.assertEquals("test", m.invoke(null, "test"));
	}

	/**
	 * Where nothing listens at the endpoint, the failure's message comes back, not null.
	 */
	@Test
	public void testServiceXBRLToolWithoutService() throws Exception {
		// Binding to port 0 and closing straight away yields a port that nothing is listening on,
		// so the call fails at connection.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		// The current endpoint is saved so the finally block can restore it for the other tests,
		// whose order JUnit 4 does not fix.
		String endpoint = System.getProperty("prescrutiny.endpoint");
		System.setProperty("prescrutiny.endpoint", "http://localhost:" + socket.getLocalPort() + XBRLCARPrescrutinyMCAStandIn.PATH);
		try {
			// An empty filing is enough here; a connection failure must surface as a non-null
			// message rather than null or a thrown exception.
			Assert.assertNotNull(prescrutinyServiceCARV2.serviceXBRLTool(filing()));
		} finally {
			System.setProperty("prescrutiny.endpoint", endpoint);
		}
	}

	/**
	 * @return a filing with no contexts or facts yet
	 */
	private static BaseBusinessObjectForPrescrutinyDto filing() {
		// Fresh mutable maps are required, because buildBaseObjectForPrescrutiny puts entries into
		// the maps it is given.
		BaseBusinessObjectForPrescrutinyDto baseObjForPre = new BaseBusinessObjectForPrescrutinyDto();
		baseObjForPre.setContexts(new HashMap<String, ContextModel>());
		baseObjForPre.setItems(new HashMap<String, ArrayList<XBRLItemModel>>());
		return baseObjForPre;
	}
}
