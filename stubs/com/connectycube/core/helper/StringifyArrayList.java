// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): a list
// of tags.
package com.connectycube.core.helper;

import java.util.ArrayList;

public class StringifyArrayList<E> extends ArrayList<E> {
}
