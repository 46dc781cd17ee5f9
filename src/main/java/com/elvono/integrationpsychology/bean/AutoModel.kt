package com.elvono.integrationpsychology.bean

/**
 * One fill-in answer of the screening, sent in the "filling" JSON as {"key": label, "value":
 * typed answer}.
 */
class AutoModel(val key: String, val value: String)
