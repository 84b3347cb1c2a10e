/*
 * Routes each request, whatever its HTTP verb, to a public method of the concrete subclass named
 * by the "method" parameter and taking the request and response. The handler's String result then
 * picks the next step: a redirect, a forward, or nothing when it is null or blank.
 */
package com.melvelin.baseservlet;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 目的：接收method参数，并且把不同的method方法请求指向到不同的对应的servlet类中的方法
 * 弊端：当访问一个Servlet时，还必须传递method参数，否则报错。
 */

public abstract class BaseServlet extends HttpServlet {

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String method = req.getParameter("method");
        // A missing or blank parameter fails the request with a RuntimeException.
        if (method == null || method.trim().isEmpty()) {
            throw new RuntimeException("\u6ca1\u6709\u4f20\u9012method\u53c2\u6570");

        } else {
            // getMethod finds only public methods, inherited ones included, with exactly these two
            // parameter types; any lookup failure becomes one RuntimeException.
            Method handlerMethod = null;
            try {
                //this 是抽象类的子类
                handlerMethod = this.getClass().getMethod(method, HttpServletRequest.class, HttpServletResponse.class);
            } catch (Exception e) {
                throw new RuntimeException("\u8c03\u7528\u7684\u65b9\u6cd5method\u4e0d\u5b58\u5728");
            }

            try {
                // A handler returning something other than a String fails this cast.
                String invokeReturn = (String) handlerMethod.invoke(this, req, resp);
                if (invokeReturn != null && !invokeReturn.trim().isEmpty()) {
                    //invokeReturn---r:/index.jsp   f:/buy.html

                    if (invokeReturn.contains(":")) {
                        // Splits at the first colon, so "r:/a:b" gives prefix "r" and path "/a:b".
                        int indexOfChar = invokeReturn.indexOf(":");
                        String leftStr = invokeReturn.substring(0, indexOfChar);
                        String rightStr = invokeReturn.substring(indexOfChar + 1);
                        //重定向请求
                        if (leftStr.equalsIgnoreCase("r") || leftStr.equalsIgnoreCase("redirect")) {
                            // Context path "/shop" with "r:/index.jsp" redirects to
                            // "/shop/index.jsp".
                            resp.sendRedirect(req.getContextPath() + rightStr);
                        } else if (leftStr.equalsIgnoreCase("f") || leftStr.equalsIgnoreCase("forward")) {
                            req.getRequestDispatcher(rightStr).forward(req, resp);
                        } else {
                            throw new RuntimeException("\u4e0d\u652f\u6301\uff1a" + rightStr + " \u65b9\u5f0f\u8bf7\u6c42");
                        }
                    } else {
                        //没有前缀时默认转发
                        req.getRequestDispatcher(invokeReturn).forward(req, resp);
                    }
                }
            } catch (Exception e) {
                // Also wraps the unsupported-prefix exception and any IOException from redirect or
                // forward, keeping the cause.
                throw new RuntimeException("\u8c03\u7528\u7684\u65b9\u6cd5\u5185\u90e8\u5f02\u5e38", e);
            }

        }
    }
}
