/*
 * The setters collect recipients, sender, subject and body. send then builds one MimeMessage from
 * them in a new JavaMail session aimed at MAIL_HOST on port 25 and transmits it. All four values
 * must be set first. send either returns true or throws.
 */
package org.sn.hills7.mlottoluck.common;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

// sends an HTML mail over SMTP through the app's mail host
public class MailSender {
	static final String MAIL_HOST = "mail.appmaker.example";
	String[] to;
	String from, subject, body;

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean send() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", MAIL_HOST);
		props.put("mail.smtp.port", "25");
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(from));
		// Each address is parsed by InternetAddress, which throws on a malformed one, so a single
		// bad recipient stops the whole send.
		InternetAddress[] addresses = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			addresses[i] = new InternetAddress(to[i]);
		}
		message.setRecipients(Message.RecipientType.TO, addresses);
		message.setSubject(subject);
		// The body goes out as HTML in UTF-8, so plain-text line breaks only show if they are
		// written as markup.
		message.setContent(body, "text/html; charset=utf-8");
		message.setSentDate(new Date());
		// Transport.send connects, sends and closes, and throws MessagingException on failure, so
		// reaching the next line means the message was handed to the server.
		Transport.send(message);
		return true;
	}
}
