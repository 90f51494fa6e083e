/*
 * Drives the sc_vpn channel end to end under Robolectric: consent, start, status, stop and revoke.
 * AppHost delivers the queued service starts, and the tests read the core's running info directly.
 * Most tests first clear the prepare result so the VPN counts as consented. Every test ends with a
 * stop, so no tunnel or core is left running for the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnevan.scvpn.EasyTierCore;
import com.pelnevan.scvpn.ScVpnService;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private static final String CONFIG = "ipv4 = \"10.144.144.5/24\"\n[[proxy_network]]\ncidr = \"192.168.50.0/24\"\n";
    private final AppHost host = new AppHost();

    @Before
    public void launch() {
        host.launch();
    }

    @After
    public void leave() throws Exception {
        host.call("sc_vpn", "stop", null);
    }

    private List<Object> start(String config) throws Exception {
        return host.call("sc_vpn", "start", new JSONObject().put("config", config).put("subnet", "10.144.144.0/24").toString());
    }

    private static String coreIp() throws Exception {
        JSONObject info = new JSONObject(EasyTierCore.runningInfo());
        // virtual_ipv4 is null once the core has left, which the tests use to check a stop or
        // revoke.
        return info.isNull("virtual_ipv4") ? null : info.getString("virtual_ipv4");
    }

    @Test
    public void coreIsAvailable() throws Exception {
        assertEquals("[[true]]", host.call("sc_vpn", "available", null).toString());
    }

    @Test
    public void prepareAnswersTheConsentDialog() throws Exception {
        // prepare sends no reply until the dialog is answered; the list fills in place when it is.
        List<Object> denied = host.call("sc_vpn", "prepare", null);
        assertEquals("[]", denied.toString());
        host.consent(false);
        assertEquals("[[denied]]", denied.toString());
        List<Object> allowed = host.call("sc_vpn", "prepare", null);
        host.consent(true);
        assertEquals("[[null]]", allowed.toString());
        // With consent held, prepare answers at once without a dialog.
        assertEquals("[[null]]", host.call("sc_vpn", "prepare", null).toString());
    }

    @Test
    public void prepareWithoutActivityCannotAsk() throws Exception {
        ((w0.a_2) host.activity.plugins.get(0)).onDetachedFromActivityForConfigChanges();
        assertEquals("[[应用不在前台,无法弹出 VPN 授权框]]", host.call("sc_vpn", "prepare", null).toString());
    }

    @Test
    public void startConnectsAndStopLeaves() throws Exception {
        // A null prepare result means consent is already held.
        ShadowVpnService.setPrepareResult(null);
        List<Object> started = start(CONFIG);
        // The start stays queued, with no reply, until AppHost delivers it to the service.
        host.service();
        assertEquals("[[null]]", started.toString());
        String status = host.call("sc_vpn", "status", null).toString();
        assertTrue(status, status.startsWith("[[{tunnel=connected, lastError=null, info={\"virtual_ipv4\":\"10.144.144.5\""));
        assertTrue(ShadowLog.getLogsForTag("ScVpn").stream().anyMatch(log ->
                log.msg.equals("establish ip=10.144.144.5 routes=[10.144.144.0/24, 192.168.50.0/24]")));
        assertTrue(host.service.get().tunDescriptor.getFileDescriptor().valid());

        assertEquals("[[null]]", host.call("sc_vpn", "stop", null).toString());
        assertTrue(host.call("sc_vpn", "status", null).toString().startsWith("[[{tunnel=disconnected"));
        // The service stopped itself, so AppHost destroyed it and cleared service.
        assertNull(host.service);
        assertNull(coreIp());
    }

    @Test
    public void stopAnswersThePendingStart() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        List<Object> started = start(CONFIG);
        host.call("sc_vpn", "stop", null);
        assertEquals("[[已离网]]", started.toString());
        // The queued start still arrives, but the service stops at once and the core never comes
        // up.
        host.service();
        assertNull(host.service);
        assertNull(coreIp());
    }

    @Test
    public void startIsRefusedWithoutConfigOrConsent() throws Exception {
        // Neither call has consent, yet the empty config gets the missing-config message, so the
        // config is checked before consent.
        assertEquals("[[VPN 服务拒绝启动: 缺少入网配置]]", start("").toString());
        assertEquals("[[VPN 服务拒绝启动: 未获得 VPN 授权]]", start(CONFIG).toString());
    }

    @Test
    public void coreErrorIsAnsweredAndKept() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // A config with no ipv4 makes the core fail; the error answers the start and is also kept
        // in lastError.
        List<Object> started = start("[network_identity]\nnetwork_name = \"home\"\n");
        host.service();
        String error = "config has no ipv4: this core assigns no address by DHCP";
        assertEquals("[[" + error + "]]", started.toString());
        assertEquals(error, ScVpnService.lastError);
        assertNull(host.service);
    }

    @Test
    public void newerStartSupersedesOlder() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        List<Object> first = start(CONFIG);
        // The first start is answered as superseded right away; each start queued a service start,
        // so the service runs twice and the core ends on the second address.
        List<Object> second = start(CONFIG.replace("10.144.144.5", "10.144.144.6"));
        assertEquals("[[入网请求已被新的请求取代]]", first.toString());
        host.service();
        host.service();
        assertEquals("[[null]]", second.toString());
        assertEquals("10.144.144.6", coreIp());
    }

    @Test
    public void revokeReleasesTheTunnel() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        start(CONFIG);
        host.service();
        // A revoke records its message in lastError, sets the state to disconnected, stops the
        // service and takes the core down.
        host.revoke();
        assertEquals("VPN 已被系统断开(授权被撤销或被其它 VPN 接管)", ScVpnService.lastError);
        assertEquals("disconnected", ScVpnService.state);
        assertNull(host.service);
        assertNull(coreIp());
    }
}
