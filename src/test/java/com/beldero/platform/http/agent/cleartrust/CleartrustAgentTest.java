/*
 * Exercises the agent's path-ignore matching directly, and drives its process method through
 * protected, unprotected, denied and timed-out scenarios. Each scenario test builds a TestData
 * from one shared RuntimeAPI mock, which the builder stubs for token lookup, resource status and
 * authorization. The test then passes the resulting handler and configuration to process. A
 * scenario passes when process returns normally or throws the expected exception. The timing tests
 * put token creation or last-touch times just inside or just outside the 30-minute idle and
 * 240-minute session limits that the builder configures.
 */
package com.beldero.platform.http.agent.cleartrust;

import java.io.IOException;

import org.mockito.InjectMocks;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.testng.Assert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import sirrus.runtime.RuntimeAPI;

public class CleartrustAgentTest
{
    /**
     * The instance is created once per test object; initMocks in setup processes this annotation
     * again before every test method.
     */
    @InjectMocks
    CleartrustAgent cleartrustAgent = new CleartrustAgent();
    /**
     * One mock is shared by all tests in the instance, and each TestData build adds stubbings to
     * it; where two builds stub the same call with equal arguments, the later stubbing answers.
     * Token lookups stay separate because each test's cookie value is its own test name.
     */
    RuntimeAPI runtimeAPI = Mockito.mock(RuntimeAPI.class);
    
    @BeforeMethod()
    public void setup()
    {
        MockitoAnnotations.initMocks(this);
    }
    
    @Test
    public void testIgnorePathFirstMatch()
    {
        CleartrustAgent agent = new CleartrustAgent();
        // The expectations show that a match needs the leading slash. "poller" and "/polle" match
        // none of these entries, while "/poller", "/poller/" and "/poller/recieve" are all
        // accepted.
        String[] tokenTouchPathIgnoreList = {"^/poller.*", "/poller.*", "/poller/.*", "/polleb/rec.*"};
        
        Assert.assertFalse(agent.ignorePath(tokenTouchPathIgnoreList, "/polle"));

        Assert.assertTrue(agent.ignorePath(tokenTouchPathIgnoreList, "/poller"));

        Assert.assertFalse(agent.ignorePath(tokenTouchPathIgnoreList, "poller"));

        Assert.assertTrue(agent.ignorePath(tokenTouchPathIgnoreList, "/poller/"));

        Assert.assertTrue(agent.ignorePath(tokenTouchPathIgnoreList, "/poller/recieve"));
    }
    
    @Test
    public void testIgnorePathNonFirstMatch()
    {
        CleartrustAgent agent = new CleartrustAgent();
        // No tested path contains "none", so only the later entries can match here; the true
        // results show that a match on an entry other than the first still makes ignorePath return
        // true.
        String[] tokenTouchPathIgnoreList = {"^none", "/poller/rec.*", "^/poller.*"};
        
        Assert.assertFalse(agent.ignorePath(tokenTouchPathIgnoreList, "/polle"));

        Assert.assertTrue(agent.ignorePath(tokenTouchPathIgnoreList, "/poller"));

        Assert.assertFalse(agent.ignorePath(tokenTouchPathIgnoreList, "poller"));

        Assert.assertTrue(agent.ignorePath(tokenTouchPathIgnoreList, "/poller/"));

        Assert.assertTrue(agent.ignorePath(tokenTouchPathIgnoreList, "/poller/recieve"));
    }
    
    @Test
    public void testCurrentTimeProtectedAccessAllowed() throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException
    {
        // Both times are now, so neither the idle limit nor the session limit is exceeded; with
        // the path protected and authorization stubbed as ACCESS_ALLOWED, process is expected to
        // finish without throwing.
        TestData testData = new TestData.Builder()
                .setRuntimeAPI(runtimeAPI)
                .setTestName("TEST: Current Time, Protected, Access Allowed")
                .setPathProtected(true)
                .setAccessAllowed(true)
                .setTokenCreationTime(System.currentTimeMillis())
                .setTokenTouchTime(System.currentTimeMillis())
                .build();
                
        cleartrustAgent.process(testData.getHandler(), testData.getConfiguration());
    }
    
    @Test
    public void testCurrentTimeProtectedAccessDenied() throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException
    {
        // With access denied, the builder's authorization stub returns a map without RETURN_CODE.
        TestData testData = new TestData.Builder()
                .setRuntimeAPI(runtimeAPI)
                .setTestName("TEST: Current Time, Protected, Access Denied")
                .setPathProtected(true)
                .setAccessAllowed(false)
                .setTokenCreationTime(System.currentTimeMillis())
                .setTokenTouchTime(System.currentTimeMillis())
                .build();
                
        try        
        {
            cleartrustAgent.process(testData.getHandler(), testData.getConfiguration());
            // If process returns instead of throwing, Assert.fail raises an AssertionError, which
            // the catch below does not swallow, so the test fails.
            Assert.fail("Expected UserNotAuthorizedException.");
        }
        catch(UserNotAuthorizedException ex)
        {
            // Expected
        }
    }
    
    @Test
    public void testCurrentTimeUnprotected() throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException
    {
        // Access is denied in the stubs, yet no exception is expected: the resource-status stub
        // reports UNPROTECTED_RESOURCE, and the test requires process to succeed despite the
        // authorization result.
        TestData testData = new TestData.Builder()
                .setRuntimeAPI(runtimeAPI)
                .setTestName("TEST: Current Time, Unprotected")
                .setPathProtected(false)
                .setAccessAllowed(false)
                .setTokenCreationTime(System.currentTimeMillis())
                .setTokenTouchTime(System.currentTimeMillis())
                .build();
                
        cleartrustAgent.process(testData.getHandler(), testData.getConfiguration());
    }
    
    @Test
    public void testValidIdleTimeoutProtectedAccessAllowed() throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException
    {
        // 29 * 60000 = 1,740,000 ms, which is 60,000 ms under the 1,800,000 ms idle timeout that
        // the builder derives from 30 minutes.
        long tokenLastTouchTime = System.currentTimeMillis() - (29 * 60000); //29 minutes in past
        
        TestData testData = new TestData.Builder()
                .setRuntimeAPI(runtimeAPI)
                .setTestName("TEST: Valid Idle Timeout, Protected, Access Allowed")
                .setPathProtected(true)
                .setAccessAllowed(true)
                .setTokenCreationTime(System.currentTimeMillis())
                .setTokenTouchTime(tokenLastTouchTime)
                .build();
                
        cleartrustAgent.process(testData.getHandler(), testData.getConfiguration());
    }
    
    @Test
    public void testExpiredIdleTimeoutProtectedAccessAllowed() throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException
    {
        // 31 * 60000 = 1,860,000 ms, which is 60,000 ms past the idle limit; access is allowed in
        // the stubs, so only the timeout can lead to AuthenticationRequiredException.
        long tokenLastTouchTime = System.currentTimeMillis() - (31 * 60000); //31 minutes in past
        
        TestData testData = new TestData.Builder()
                .setRuntimeAPI(runtimeAPI)
                .setTestName("TEST: Expired Idle Timeout, Protected, Access Allowed")
                .setPathProtected(true)
                .setAccessAllowed(true)
                .setTokenCreationTime(System.currentTimeMillis())
                .setTokenTouchTime(tokenLastTouchTime)
                .build();
                
        try        
        {
            cleartrustAgent.process(testData.getHandler(), testData.getConfiguration());
            Assert.fail("Expected AuthenticationRequiredException.");
        }
        catch(AuthenticationRequiredException ex)
        {
            // Expected
        }
    }
    
    @Test
    public void testValidSessionTimeoutProtectedAccessAllowed() throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException
    {
        // 239 * 60000 = 14,340,000 ms, under the 14,400,000 ms session limit; the touch time is
        // now, so the idle check is not exceeded either.
        long tokenCreationTime = System.currentTimeMillis() - (239 * 60000); //239 minutes in past
        
        TestData testData = new TestData.Builder()
                .setRuntimeAPI(runtimeAPI)
                .setTestName("TEST: Valid Session Timeout, Protected, Access Allowed")
                .setPathProtected(true)
                .setAccessAllowed(true)
                .setTokenCreationTime(tokenCreationTime)
                .setTokenTouchTime(System.currentTimeMillis())
                .build();
                
        cleartrustAgent.process(testData.getHandler(), testData.getConfiguration());
    }
    
    @Test
    public void testExpiredSessionTimeoutProtectedAccessAllowed() throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException
    {
        // 241 * 60000 = 14,460,000 ms, which is 60,000 ms past the session limit; the touch time
        // of now keeps the idle check satisfied, so the test isolates the session timeout.
        long tokenCreationTime = System.currentTimeMillis() - (241 * 60000); //241 minutes in past
        
        TestData testData = new TestData.Builder()
                .setRuntimeAPI(runtimeAPI)
                .setTestName("TEST: Expired Session Timeout, Protected, Access Allowed")
                .setPathProtected(true)
                .setAccessAllowed(true)
                .setTokenCreationTime(tokenCreationTime)
                .setTokenTouchTime(System.currentTimeMillis())
                .build();
                
        try        
        {
            cleartrustAgent.process(testData.getHandler(), testData.getConfiguration());
            Assert.fail("Expected AuthenticationRequiredException.");
        }
        catch(AuthenticationRequiredException ex)
        {
            // Expected
        }
    }
}
