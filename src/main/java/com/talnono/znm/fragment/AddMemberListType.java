package com.talnono.znm.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Gson type of the "addMember" form value: a list of members, each a map of field name to value.
 */
class AddMemberListType extends TypeToken<List<Map<String, String>>> {
}
