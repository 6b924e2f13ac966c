/** Stand-in for XUpdate's PromptEntity: the prompt settings handed to the prompter (the app's prompter reads none). */
package com.xuexiang.xupdate.entity;

public class PromptEntity {
}
