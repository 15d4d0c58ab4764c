package com.talnono.znm.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of the "delMember" form value when it holds the member ids to remove.
 */
class DeleteMemberListType extends TypeToken<List<String>> {
}
