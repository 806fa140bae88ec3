/*
 * Shared constants: a set of integer codes, a service name string and a directory path. Classes
 * that implement the interface can use them without qualification. Some codes share a value (byte_
 * and K are both 1), so those codes cannot be told apart by value alone.
 */
package com.baidu.location;

import android.os.Environment;

interface au {

    int B = 51;
    int e_5 = 52;
    int z = 54;
    int A = 55;
    int y = 56;
    int l = 57;
    int t_2 = 62;
    int L = 61;
    int M = 64;
    int r_2 = 63;
    int G = 65;
    int x_2 = 81;
    int u_2 = 91;
    int try_ = 92;
    int k_2 = 101;
    int f_2 = 110;
    int int_ = 111;
    int s_2 = 201;
    int long_ = 202;
    int if_ = 203;
    int b = 204;
    int O = 205;
    int i_2 = 206;
    int I = 207;
    int new_ = 208;
    int w_2 = 41;
    int d_2 = 42;
    int case_ = 43;
    int g = 31;
    int m_2 = 28;
    int o_2 = 27;
    int J = 21;
    int n = 23;
    int F = 22;
    int void_ = 24;
    int do__2 = 25;
    int char_ = 26;
    int P = 11;
    int else_ = 12;
    int D = 13;
    int goto_ = 14;
    int p_2 = 15;
    int v_2 = 71;
    int N = 5120;
    int E = 12000;
    String h_2 = "baidu_location_service";
    int byte_ = 1;
    int for_ = 2;
    int j_2 = 3;
    int q_2 = 4;
    int K = 1;
    int c_2 = 0;
    int C = 53;
    /**
     * Computed once, when the interface is first initialized, from the external storage path at
     * that moment. A later change of that path is not reflected here.
     */
    String H = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
