// Stand-in for the Baidu location SDK's internal LocationComponent: the mark its location parts share.
package com.baidu.location;

interface LocationComponent {
}
