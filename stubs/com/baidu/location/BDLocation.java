// Stand-in for Baidu location's com.baidu.location.BDLocation (not served here); no fix is ever made.
package com.baidu.location;

public class BDLocation {
}
