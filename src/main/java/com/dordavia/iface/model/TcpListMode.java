/*
 * Serializable holder that carries one raw-typed list in tcpLists.
 */
package com.dordavia.iface.model;

import java.io.Serializable;
import java.util.List;

public class TcpListMode implements Serializable{
    private static final long serialVersionUID = 1L;
    public List tcpLists;
}
