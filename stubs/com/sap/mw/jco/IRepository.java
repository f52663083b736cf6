// Stand-in for SAP JCo 2: the repository that resolves function templates.
package com.sap.mw.jco;

public interface IRepository {
    JCO.FunctionTemplate getFunctionTemplate(String name);
}
