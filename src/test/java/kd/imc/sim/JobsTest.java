/*
 * One test a job, through the service lookup as the host calls it, over a store, a file folder
 * and a message-gateway stand-in in temporary folders.
 */
package kd.imc.sim;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.sim.common.dto.goodsinfo.GoodsInfoBotpConfigDTO;
import kd.imc.sim.mservice.bill.botp.util.FiBill2OriginalBillCommonUtil;
import kd.imc.sim.mservice.issuing.AsyncIssueInvoiceQueryImpl;
import kd.imc.sim.mservice.issuing.InvoiceAddFromInputInvoiceServiceImpl;
import kd.imc.sim.mservice.issuing.InvoiceMicroService;
import kd.imc.sim.servicehelper.ServiceFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * All tests share one store and one folder for the whole class, so each test uses its own invoice
 * codes and order numbers (C0, C1, P, rpa, lqpt) to avoid clashing with records that other tests
 * add.
 */
public class JobsTest {

    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        // Files that the gateway stub serves and the result files it answers from live in this
        // folder, as imageBase64 and pollIssueResult rely on.
        dir = Files.createTempDirectory("imc").toFile();
        int port;
        // Port 0 lets the OS pick a free port; the socket is closed at once so that the gateway
        // stub can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The stub gets the port and the folder as its two arguments.
        gateway.MessageGatewayStub.main(new String[]{String.valueOf(port), dir.getPath()});
        System.setProperty("imc.data.dir", dir + "/data");
        System.setProperty("imc.file.dir", dir.getPath());
        // MessageSendService reads this URL on every send; imageBase64 replaces its msg part with
        // files/b.png to get a download URL on the same stub.
        System.setProperty("imc.msg.url", "http://localhost:" + port + "/msg");
        // Each file holds its own name as bytes, so a decoded image can be checked against the
        // file name.
        for (String name : new String[]{"a.png", "b.png", "image_T1_O3.png"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
    }

    /**
     * Looks the service up by name, as the host does, and returns the MsgResponse JSON text.
     */
    static String add(String json) {
        return ((InvoiceAddFromInputInvoiceServiceImpl) ServiceFactory.getService("InvoiceAddServiceImpl")).addInvoice(JSON.parseObject(json));
    }

    /**
     * Reads only issuestatus and invoiceno, the two fields pollIssueResult checks.
     */
    static DynamicObject load(String entity, String orderNo) {
        return BusinessDataServiceHelper.loadSingle(entity, "issuestatus,invoiceno", new QFilter("orderno", "=", orderNo).toArray());
    }

    @Test
    public void lookup() {
        // Looking up by name and by class must give the same instance.
        assertSame(ServiceFactory.getService("AsyncIssueInvoiceQueryImpl"), ServiceFactory.getService(AsyncIssueInvoiceQueryImpl.class));
        try {
            ServiceFactory.getService("Nope");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Nope对应的服务实现未找到", e.getMessage());
        }
    }

    @Test
    public void addInvoice() {
        // Camel-case keys still fill invoicecode and invoiceno, because keys are matched to field
        // names ignoring case.
        JSONObject added = JSON.parseObject(add("{invoiceCode:'C0',invoiceNo:'N0'}"));
        assertEquals("0000", added.getString("errorCode"));
        assertNotNull(JSON.parseObject(added.getString("respData")).get("id"));
        // The same code and number again, now with lower-case keys, is refused with 9999.
        assertEquals("9999", JSON.parseObject(add("{invoicecode:'C0',invoiceno:'N0'}")).getString("errorCode"));
        // A number of one space counts as blank and is refused.
        assertEquals("9999", JSON.parseObject(add("{invoicecode:'C0',invoiceno:' '}")).getString("errorCode"));
    }

    @Test
    public void imageBase64() {
        // Three ways to reach an image: a bare file name in the file folder for type 81, a
        // download URL on the stub for type 82, and for type 007 no URL at all, where the expected
        // file image_T1_O3.png carries the seller tax number and the order number.
        add("{invoicecode:'C1',invoiceno:'1',invoicetype:'81',snapshoturl:'a.png'}");
        add("{invoicecode:'C1',invoiceno:'2',invoicetype:'82',snapshoturl:'" + System.getProperty("imc.msg.url").replace("msg", "files/b.png") + "'}");
        add("{invoicecode:'C1',invoiceno:'3',invoicetype:'007',salertaxno:'T1',orderno:'O3'}");
        String[] expected = {"a.png", "b.png", "image_T1_O3.png"};
        for (int i = 0; i < 3; i++) {
            // Each answer is the Base64 of the file bytes; because the files hold their names,
            // decoding gives the name back, and i + 1 matches invoice numbers 1 to 3.
            assertEquals(expected[i], new String(Base64.getDecoder().decode(InvoiceMicroService.queryInvoiceImageBase64("C1", String.valueOf(i + 1)))));
        }
        // An invoice number with no stored invoice gives an empty string, not null or an
        // exception.
        assertEquals("", InvoiceMicroService.queryInvoiceImageBase64("C1", "9"));
    }

    @Test
    public void pollIssueResult() throws Exception {
        // Each channel gets an invoice and an async record whose order number is the channel name,
        // which is also the invoice number, so the later load by orderno finds both records.
        for (String channel : new String[]{"rpa", "lqpt"}) {
            add("{invoicecode:'P',invoiceno:'" + channel + "',orderno:'" + channel + "'}");
            DynamicObject async = new DynamicObject("sim_async_issue_invoice");
            async.set("orderno", channel);
            async.set("issuechannel", channel);
            SaveServiceHelper.save(new DynamicObject[]{async});
            // The outcome is read only after the sleeps below, because the query keeps asking the
            // gateway in the background.
            ServiceFactory.getService(AsyncIssueInvoiceQueryImpl.class).queryAsyncIssueResult(channel);
        }
        // lqpt asks after 1 s and finds nothing yet, so it asks again 2 s later
        Thread.sleep(1500);
        // Writing the results at 1.5 s makes the first lqpt ask at 1 s find nothing, so the test
        // also covers a retry.
        for (String channel : new String[]{"rpa", "lqpt"}) {
            // The stub answers a channel's query from result_<channel>.json; status issued ends
            // the polling, and invoiceNo N9 is what both records must end up with.
            Files.write(new File(dir, "result_" + channel + ".json").toPath(), "{status:'issued',invoiceNo:'N9'}".getBytes());
        }
        // Five more seconds leave room for the lqpt retry about 3 s after the start, plus the
        // saves.
        Thread.sleep(5000);
        for (String channel : new String[]{"rpa", "lqpt"}) {
            // Both the async record and the invoice must carry the result, which shows that each
            // channel's writes were saved.
            assertEquals("issued", load("sim_async_issue_invoice", channel).getString("issuestatus"));
            assertEquals("N9", load("sim_vatinvoice", channel).getString("invoiceno"));
        }
    }

    /**
     * Builds a record straight from JSON, saves it, and returns it so the caller can change it and
     * use it again.
     */
    static DynamicObject save(String entity, String json) {
        DynamicObject record = DynamicObject.fromJson(entity, JSON.parseObject(json));
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    /**
     * Runs setDetailTax on one row for a match rule with precision 2 and returns the message, then
     * '|' and each named row field, so one string shows the whole outcome.
     */
    static String tax(String rule, String row, GoodsInfoBotpConfigDTO config, String fields) {
        DynamicObject target = DynamicObject.fromJson("row", JSON.parseObject(row));
        // A new bill is saved on every call; its salertaxno T ties it to the mappings saved in
        // billConversion.
        String message = FiBill2OriginalBillCommonUtil.setDetailTax(save("bill", "{salertaxno:'T'}"), target, rule, config, 2);
        StringBuilder read = new StringBuilder(message);
        for (String field : fields.split(",")) {
            read.append('|').append(target.getString(field));
        }
        return read.toString();
    }

    @Test
    public void billConversion() {
        // Goods G1 in unit 支 with rate 10 and merge code 107; it is the only goods record saved,
        // and the mappings point at it with goodsid 1.
        save("bdm_goods_info", "{number:'G1',goodsname:'Pen',goodscode:'GC',unit:'支',conversionrate:10,taxcode:{mergecode:'107'}}");
        // One mapping of each type for seller T: material by number M1, material type by name Ty,
        // and expense item by number E1.
        for (String map : new String[]{"maptype:'material',number:'M1'", "maptype:'materialtype',name:'Ty'", "maptype:'expenseitem',number:'E1'"}) {
            save("bdm_goods_mapping", "{salertaxno:'T',goodsid:1," + map + "}");
        }
        // Rule 1 matches material number M1: the row takes G1's number, name and code 107, and 2 箱
        // at 10 become 20 支 at 1.00; the empty message means no error.
        assertEquals("|G1|Pen|107|支|20|1.00", tax("1", "{spbm:'M1',unit:'箱',num:2,unitprice:10}", null, "spbm,goodsname,goodscode,unit,num,unitprice"));
        // Rule 0 tries the material first; M9 has no mapping, so it falls back to the material
        // type name Ty and still finds G1.
        assertEquals("|G1|支", tax("0", "{spbm:'M9',materialtype:{name:'Ty'}}", null, "spbm,unit"));
        GoodsInfoBotpConfigDTO config = JSON.parseObject("{goodsName:'2',specification:'1',unit:'3',policyLogo:'2'}", GoodsInfoBotpConfigDTO.class);
        // Under rule 4, expense item E1 finds G1: goodsName "2" copies Pen, specification "1"
        // overwrites S with G1's blank value, unit "3" keeps 箱, and policyLogo "2" keeps X because
        // G1 has none.
        assertEquals("|GC|Pen||箱|X", tax("4", "{expenseitem:{number:'E1'},rowtype:'2',specification:'S',unit:'箱',policylogo:'X'}", config, "spbm,goodsname,specification,unit,policylogo"));
        // Rule 2 with no material type on the row finds nothing; spbm stays M9 and there is no
        // message while matching is not forced.
        assertEquals("|M9", tax("2", "{spbm:'M9'}", null, "spbm"));
        // From here on, goods matching is forced, so an unmatched row yields a message that begins
        // with its code.
        save("bdm_setting", "{number:'forcegoodsmatch',value:'1'}");
        assertTrue(tax("1", "{spbm:'M9'}", null, "spbm").startsWith("编码[M9]"));
    }

    @Test
    public void billHeader() {
        // A personal title Li in org 7, and seller T enabled for fully electronic invoices.
        save("sim_person_title", "{org:7,name:'Li',idcode:'ID'}");
        save("bdm_enterprise", "{taxno:'T',alleinvoice:'1'}");
        BillVo vo = new BillVo();
        DynamicObject bill = save("bill", "{salertaxno:'T',invoicetype:'007',totalamount:-1}");
        // Zhang has no title in org 7, so the buyer id stays null.
        FiBill2OriginalBillCommonUtil.setBuyerInfoForPerson(7, "Zhang", bill, vo);
        assertNull(vo.getBuyerTaxpayerId());
        FiBill2OriginalBillCommonUtil.setBuyerInfoForPerson(7, "Li", bill, vo);
        FiBill2OriginalBillCommonUtil.setConstantData(bill);
        FiBill2OriginalBillCommonUtil.setElePaperLable(bill);
        // Matching Li fills the buyer id ID and the name; the negative total gives billproperties
        // -1, and paper type 007 with an enabled seller gives iselepaper 1.
        assertEquals("ID|Li|-1|1", vo.getBuyerTaxpayerId() + "|" + bill.get("buyername") + "|" + bill.get("billproperties") + "|" + bill.get("iselepaper"));
        // A zero total with seller U, which has no enterprise record, gives billproperties 1 and
        // leaves the cleared iselepaper null.
        bill.set("totalamount", 0);
        bill.set("salertaxno", "U");
        bill.set("iselepaper", null);
        FiBill2OriginalBillCommonUtil.setConstantData(bill);
        FiBill2OriginalBillCommonUtil.setElePaperLable(bill);
        assertEquals("1|null", bill.get("billproperties") + "|" + bill.get("iselepaper"));
    }
}
