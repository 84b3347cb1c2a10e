/*
 * Tests a servlet base class that picks a handler method from the "method" request parameter and
 * acts on the string the handler returns. Every test goes through call, which stubs the shared
 * request, response and dispatcher mocks and runs service on a new Shop. Verifications come
 * afterwards, so several calls in one test add up on the same mocks. The tests expect a null or
 * blank result to do nothing, "r:" or "redirect:" to redirect under the context path, "f:",
 * "forward:" or a bare path to forward, and failures to surface as RuntimeException with fixed
 * messages.
 */
package com.melvelin.baseservlet;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class BaseServletTest {

    /**
     * ret returns whatever the test stubbed as attribute "r", so each test picks the handler
     * result; since Shop inherits it, it also checks that lookup reaches superclass methods.
     */
    public static class Parent extends BaseServlet {
        public Object ret(HttpServletRequest req, HttpServletResponse resp) {
            return req.getAttribute("r");
        }
    }

    public static class Shop extends Parent {
        /**
         * Setting 204 shows the handler ran, and returning null means no forward or redirect
         * follows.
         */
        public String write(HttpServletRequest req, HttpServletResponse resp) {
            resp.setStatus(204);
            return null;
        }
    }

    HttpServletRequest req = mock(HttpServletRequest.class);
    HttpServletResponse resp = mock(HttpServletResponse.class);
    RequestDispatcher disp = mock(RequestDispatcher.class);

    /**
     * Stubbing again replaces earlier stubs, so repeated calls in one test use the latest method
     * and result.
     */
    void call(String method, Object result) throws Exception {
        when(req.getParameter("method")).thenReturn(method);
        when(req.getAttribute("r")).thenReturn(result);
        when(req.getContextPath()).thenReturn("/shop");
        when(req.getRequestDispatcher(anyString())).thenReturn(disp);
        new Shop().service(req, resp);
    }

    /**
     * Returns the message of the RuntimeException that service is expected to throw.
     */
    String refused(String method, Object result) {
        return assertThrows(RuntimeException.class, () -> call(method, result)).getMessage();
    }

    @Test
    public void dispatchesToOwnAndInheritedHandlers() throws Exception {
        call("write", null);
        verify(resp).setStatus(204);
        call("ret", "/a");
        verify(req).getRequestDispatcher("/a");
    }

    @Test
    public void nullOrBlankResultDoesNothingMore() throws Exception {
        call("ret", null);
        call("ret", " ");
        verify(resp, never()).sendRedirect(anyString());
        verify(req, never()).getRequestDispatcher(anyString());
    }

    @Test
    public void redirectsUnderContextPath() throws Exception {
        call("ret", "r:/index");
        // The prefix is matched regardless of case, and only the first colon splits it off, so
        // "/a:b" keeps its colon.
        call("ret", "REDIRECT:/a:b");
        verify(resp).sendRedirect("/shop/index");
        verify(resp).sendRedirect("/shop/a:b");
    }

    @Test
    public void forwardsPathAsGiven() throws Exception {
        call("ret", "f:/a");
        call("ret", "Forward:/b");
        call("ret", "/c");
        verify(req).getRequestDispatcher("/a");
        verify(req).getRequestDispatcher("/b");
        verify(req).getRequestDispatcher("/c");
        // times(3) counts the forwards from all three calls, because the mocks are shared.
        verify(disp, times(3)).forward(req, resp);
    }

    @Test
    public void refusesMissingMethod() {
        assertEquals("\u6ca1\u6709\u4f20\u9012method\u53c2\u6570", refused(null, null));
        assertEquals("\u6ca1\u6709\u4f20\u9012method\u53c2\u6570", refused(" ", null));
    }

    @Test
    public void refusesUnknownMethod() {
        // Names of methods the servlet does have, but not as handlers, must be refused with the
        // same message as an absent name.
        for (String method : new String[] {"nope", "service", "hashCode"}) {
            assertEquals("\u8c03\u7528\u7684\u65b9\u6cd5method\u4e0d\u5b58\u5728", refused(method, null));
        }
    }

    @Test
    public void failingHandlerEndsInThirdMessage() {
        // An Integer result and an unrecognised "x:" prefix are both expected to fail as handler
        // errors rather than be ignored.
        for (Object result : new Object[] {1, "x:/a"}) {
            assertEquals("\u8c03\u7528\u7684\u65b9\u6cd5\u5185\u90e8\u5f02\u5e38", refused("ret", result));
        }
        // When a handler throws, the exception is wrapped, and the last assertion checks that it
        // is kept as the cause.
        doThrow(new IllegalStateException()).when(resp).setStatus(204);
        assertEquals("\u8c03\u7528\u7684\u65b9\u6cd5\u5185\u90e8\u5f02\u5e38", refused("write", null));
        assertNotNull(assertThrows(RuntimeException.class, () -> call("write", null)).getCause());
    }
}
